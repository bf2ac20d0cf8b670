/*
 * Shows the order progress screen, made of three sections: a horizontal strip of orders in
 * production, the user's own first order with its status and tappable shipment links, and the
 * waiting queue grouped by date. onViewCreated finds the views and sets up the strip.
 * onActivityCreated observes DynamicViewModel's loading flag and data, and it reloads whenever the
 * shared MainViewModel's user info changes. Each data update shows or hides every section by
 * whether its list is non-empty, so an empty section never keeps old content visible.
 * Pull-to-refresh and user-info changes both go through onRefresh, which passes the current
 * account token to the model.
 */
package com.selritra.app.view.dynamic;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selritra.app.AccountManager;
import com.selritra.app.R;
import com.selritra.app.bean.DynamicInfo;
import com.selritra.app.bean.OrderInfo;
import com.selritra.app.view.LinkUsActivity;
import com.selritra.app.view.MainViewModel;
import com.selritra.app.view.WebActivity;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

import java.util.List;

public class DynamicFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private DynamicViewModel mViewModel;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View ownLayout;
    private TextView ownStatusDesV;
    private TextView ownStatusDetailV;
    private LinearLayout waitQueueContainer;
    private TextView waitQueueTitleView;
    private QMUISpanTouchFixTextView ownStatueExpressV;
    private MakingOrderAdapter makingOrderAdapter;

    public static DynamicFragment newInstance() {
        return new DynamicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.progress_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_linkUs).setOnClickListener(v -> {
            LinkUsActivity.start(getActivity());
        });
        recyclerView = view.findViewById(R.id.rv_making);
        makingOrderAdapter = new MakingOrderAdapter(getContext());
        recyclerView.setAdapter(makingOrderAdapter);
        // Horizontal strip; MakingItemDecoration adds spacing only before the first item and after
        // the last.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new MakingItemDecoration());
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // This fragment is the listener, so the swipe gesture calls onRefresh below.
        refreshLayout.setOnRefreshListener(this);
        ownLayout = view.findViewById(R.id.layout_own);
        ownStatusDesV = view.findViewById(R.id.tv_orderStatusMine);
        ownStatusDetailV = view.findViewById(R.id.tv_orderDesMine);
        waitQueueContainer = view.findViewById(R.id.layout_orderContainer);
        waitQueueTitleView = view.findViewById(R.id.tv_orderContainerTitle);
        ownStatueExpressV = view.findViewById(R.id.tv_orderDesMineExpress);


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(DynamicViewModel.class);
        // The swipe spinner mirrors the model's loading flag, so it shows and hides with the
        // request rather than with the gesture.
        mViewModel.isLoadingLiveData.observe(this, refreshLayout::setRefreshing);
        mViewModel.dynamicInfoLiveData.observe(this, dynamicInfo -> {
            // A null value leaves every section as it was.
            if (dynamicInfo != null) {
                if (dynamicInfo.getInProductionOrders() != null && !dynamicInfo.getInProductionOrders().isEmpty()) {
                    recyclerView.setVisibility(View.VISIBLE);
                    makingOrderAdapter.setData(dynamicInfo.getInProductionOrders());
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
                if (dynamicInfo.getMyOrders() != null && dynamicInfo.getMyOrders().size() > 0) {
                    ownLayout.setVisibility(View.VISIBLE);
                    // Only the first entry of the user's orders is shown.
                    ownStatusDesV.setText(dynamicInfo.getMyOrders().get(0).getStatus());
                    setMyOrderInfo(dynamicInfo.getMyOrders().get(0));
                } else {
                    ownLayout.setVisibility(View.GONE);
                }
                if (dynamicInfo.getInQueueOrders() != null && !dynamicInfo.getInQueueOrders().isEmpty()) {
                    waitQueueTitleView.setVisibility(View.VISIBLE);
                    waitQueueContainer.setVisibility(View.VISIBLE);
                    bindQueue(dynamicInfo.getInQueueOrders());
                } else {
                    waitQueueTitleView.setVisibility(View.GONE);
                    waitQueueContainer.setVisibility(View.GONE);
                }
            }
        });
        // Nothing else here loads data on start: the first load comes from this activity-scoped
        // observer, which fires once the fragment starts if user info is already set, and again on
        // each change.
        ViewModelProviders.of(getActivity()).get(MainViewModel.class)
                .userInfoMutableLiveData
                .observe(this, userInfo -> {
                    onRefresh();
                });
    }

    /**
     * Always shows the status description. When shipment entries exist, it also shows a line
     * listing each entry's text, and tapping an entry opens its url in WebActivity.
     */
    private void setMyOrderInfo(OrderInfo order) {
        if (order.getExpress() == null || order.getExpress().isEmpty()) {
            ownStatusDetailV.setText(order.getStatusDesc());
            ownStatueExpressV.setVisibility(View.GONE);
        } else {
            ownStatusDetailV.setText(order.getStatusDesc());
            ownStatueExpressV.setVisibility(View.VISIBLE);
            List<OrderInfo.Express> expressList = order.getExpress();
            // Each entry is written as a space, its text and a space, so neighbouring entries end
            // up two spaces apart after the five-character prefix.
            StringBuilder builder = new StringBuilder("物流信息：");
            for (OrderInfo.Express express : expressList) {
                builder.append(" ").append(express.getText()).append(" ");
            }
            SpannableString spannableString = new SpannableString(builder.toString());
            // Start of the first entry's leading space, right after the five prefix characters.
            // Each span covers that space plus the text, then index skips the text and both
            // spaces. With texts "A1" and "B" the string is the prefix plus " A1  B ", the spans
            // are [5,8) and [9,11), and index goes 5, 9, 12.
            int index = 5;

            for (int i = 0; i < expressList.size(); i++) {
                OrderInfo.Express express = expressList.get(i);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        WebActivity.start(getActivity(), express.getUrl());
                    }
                }, index, express.getText().length() + index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                index += (express.getText().length() + 2);
            }
            ownStatueExpressV.setText(spannableString);
            // Without a link movement method the clickable spans get no taps; the transparent
            // highlight hides the pressed background.
            ownStatueExpressV.setMovementMethod(LinkMovementMethod.getInstance());
            ownStatueExpressV.setHighlightColor(Color.TRANSPARENT);

        }

    }

    /**
     * Rebuilds the queue section from scratch: each date becomes one inflated row that holds the
     * date and a grid of that day's orders.
     */
    private void bindQueue(List<DynamicInfo.QueueItem> queueItems) {
        // Drops the rows of the previous update so repeated refreshes don't stack rows.
        waitQueueContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (DynamicInfo.QueueItem queueItem : queueItems) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_order_day,
                    waitQueueContainer, false);
            TextView dateV = item.findViewById(R.id.tv_date);
            dateV.setText(queueItem.getDate());
            GridView gridView = item.findViewById(R.id.gv_order);
            // Read-only adapter over that day's order list. It ignores observers and disables
            // every item, so the grid neither reacts to taps nor tracks later changes to the list.
            gridView.setAdapter(new ListAdapter() {
                @Override
                public boolean areAllItemsEnabled() {
                    return false;
                }

                @Override
                public boolean isEnabled(int position) {
                    return false;
                }

                @Override
                public void registerDataSetObserver(DataSetObserver observer) {

                }

                @Override
                public void unregisterDataSetObserver(DataSetObserver observer) {

                }

                @Override
                public int getCount() {
                    return queueItem.getInQueueOrders().size();
                }

                @Override
                public OrderInfo getItem(int position) {
                    return queueItem.getInQueueOrders().get(position);
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public boolean hasStableIds() {
                    return false;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = inflater.inflate(R.layout.item_order_day_order, gridView, false);
                    TextView nameView = view.findViewById(R.id.tv_name);
                    // The name view is disabled for the user's own order, so its state sets that
                    // entry apart from the others.
                    nameView.setEnabled(!getItem(position).isMy());
                    nameView.setText(getItem(position).getCustomerName());
                    return view;
                }

                @Override
                public int getItemViewType(int position) {
                    return 0;
                }

                @Override
                public int getViewTypeCount() {
                    return 1;
                }

                @Override
                public boolean isEmpty() {
                    return false;
                }
            });
            waitQueueContainer.addView(item);

        }
    }

    @Override
    public void onRefresh() {
        // The token is read at call time, so after a change of account the next refresh uses the
        // new one.
        mViewModel.onRefresh(
                AccountManager.getInstance().getToken()
        );
    }
}
