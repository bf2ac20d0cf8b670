/*
 * Shows one product grid inside a swipe-to-refresh layout and drives it from a ProductViewModel.
 * Views and the two-column adapter are built in onViewCreated. The ViewModel, its observers and
 * the first refresh come later, in onActivityCreated, so the ViewModel is null until then. Swiping
 * calls refresh and reaching the bottom calls loadMore. Every list the ViewModel publishes
 * replaces the adapter's contents and stops the spinner, and messages from failed requests become
 * toasts.
 */
package com.selritra.app.view.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selritra.app.R;
import com.selritra.app.view.BaseFragment;

public class ProductFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TYPE_KEY = "type";
    private static final String TYPE_DEFAULT = "remd";

    private String type;
    private RecyclerView recyclerView;
    private ProductAdapter productAdapter;
    private ProductViewModel mViewModel;
    private SwipeRefreshLayout refreshLayout;

    /**
     * The type travels in the arguments bundle, so it survives the system recreating the fragment.
     */
    public static ProductFragment newInstance(String type) {
        ProductFragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_KEY, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.product_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = view.findViewById(R.id.rv_product);
        productAdapter = new ProductAdapter(getContext());
        recyclerView.setAdapter(productAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new ProductItemDecoration());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, for example when the fragment is built by its no-arg constructor, the
        // default type is used.
        if (getArguments() != null) {
            type = getArguments().getString(TYPE_KEY);
        } else {
            type = TYPE_DEFAULT;
        }
        // Scoped to this fragment, so each fragment instance keeps its own paging state.
        mViewModel = ViewModelProviders.of(this).get(ProductViewModel.class);
        mViewModel.setType(type);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // Checked on every scroll state change, not only when idle; loadMore itself
                // ignores calls while a request runs or once the last page is reached.
                if (!rv.canScrollVertically(1)) {
                    mViewModel.loadMore();
                }
            }
        });
        mViewModel.productLiveData.observe(this, p -> {
            refreshLayout.setRefreshing(false);
            // The published list already holds every loaded page, so the adapter's copy is
            // replaced rather than appended to.
            productAdapter.setData(p, mViewModel.isLastPage());
        });
        mViewModel.messageLiveData.observe(this, this::toast);
        mViewModel.refresh();
    }

    @Override
    public void onRefresh() {
        // The swipe listener is attached in onViewCreated, before the ViewModel exists, so a pull
        // made that early does nothing.
        if (mViewModel != null) {
            mViewModel.refresh();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TYPE_KEY, type);
    }

    @Override
    public String getTAG() {
        return "ProductFragment";
    }
}
