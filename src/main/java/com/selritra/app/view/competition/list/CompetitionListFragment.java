/*
 * Shows one paged list of competitions, with pull-to-refresh and load-more, whose kind comes from
 * the "type" argument. Once the view exists, onActivityCreated sets the kind on a fragment-scoped
 * CompetitionListViewModel, observes its pageLiveData and asks for the first page. Each emitted
 * page either replaces the adapter's data on refresh or is appended on load-more. The refresh
 * layout is then told whether the gesture succeeded and whether more pages exist. The two gestures
 * call back into the view model's refresh and loadMore.
 */
package com.selritra.app.view.competition.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selritra.app.R;
import com.selritra.app.view.BaseFragment;
import com.selritra.app.view.competition.CompetitionAdapter;
import com.selritra.app.view.competition.PageViewModel;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class CompetitionListFragment extends BaseFragment {
    private static final String TYPE_KEY = "type";
    private static final String TAG = "CompetitionListFragment";
    private CompetitionListViewModel competitionListViewModel;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;


    /**
     * The kind goes into the fragment arguments, which the framework keeps across recreation, so
     * onActivityCreated can always read it back.
     */
    public static CompetitionListFragment newInstance(String type) {
        CompetitionListFragment fragment = new CompetitionListFragment();
        Bundle arg = new Bundle();
        arg.putString(TYPE_KEY, type);
        fragment.setArguments(arg);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_competition_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_list);
        smartRefreshLayout = view.findViewById(R.id.refreshLayout);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments the list falls back to joined competitions; with arguments the stored
        // string is used as is.
        String type = CompetitionListViewModel.JOIN;
        if (getArguments() != null) {
            type = getArguments().getString(TYPE_KEY);
        }
        // Scoped to this fragment, so each pager page gets its own model and its own type, and the
        // model outlives configuration changes; type is set again on each call.
        competitionListViewModel = ViewModelProviders.of(this).get(CompetitionListViewModel.class);
        competitionListViewModel.type = type;
        CompetitionAdapter adapter = new CompetitionAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Bound to the view's lifecycle, so the observer is dropped when the view is destroyed and
        // never touches an old adapter or layout.
        competitionListViewModel.pageLiveData.observe(getViewLifecycleOwner(), pageWrapper -> {
            if (pageWrapper.getStatus() == PageViewModel.Status.SUCCESS) {
                if (pageWrapper.getType() == PageViewModel.Type.REFRESH) {
                    adapter.setData(pageWrapper.getPageData());
                    // A last page puts the footer into its no-more-data state instead of just
                    // ending the gesture.
                    if (pageWrapper.isLastPage()) {
                        smartRefreshLayout.finishRefreshWithNoMoreData();
                    } else {
                        smartRefreshLayout.finishRefresh();
                    }
                } else {
                    adapter.addData(pageWrapper.getPageData());
                    if (pageWrapper.isLastPage()) {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        smartRefreshLayout.finishLoadMore();
                    }
                }

            } else {
                // On failure only the matching gesture is closed, with a false success flag, and
                // the adapter keeps what it already showed.
                if (pageWrapper.getType() == PageViewModel.Type.REFRESH) {
                    smartRefreshLayout.finishRefresh(false);
                } else {
                    smartRefreshLayout.finishLoadMore(false);
                }
            }

        });
        // Asks for the first page before the gesture listeners exist; the observer above is
        // already in place to receive it.
        competitionListViewModel.refresh();
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                competitionListViewModel.refresh();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                competitionListViewModel.loadMore();
            }
        });
    }

    @Override
    public String getTAG() {
        return TAG;
    }
}
