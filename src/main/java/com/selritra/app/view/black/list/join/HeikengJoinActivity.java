/*
 * Shows a paged list of the events the user has joined, optionally narrowed to one fishing spot id
 * passed in the launch intent. Both start methods launch the screen only when
 * AccountManager.ifLogin returns true. initView wires a RecyclerView adapter to HeikengJoinVM,
 * whose heikengList LiveData feeds the adapter, while pull-to-refresh and reaching the bottom call
 * refresh and loadMore. The view model's loading flag and message LiveData stop the spinner and
 * show toasts. The first refresh runs at the end of initView, after every observer is attached.
 */
package com.selritra.app.view.black.list.join;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selritra.app.AccountManager;
import com.selritra.app.R;
import com.selritra.app.view.BaseActivity;
import com.selritra.app.view.black.list.ItemDecoration;

/**
 * 参与的活动列表
 */
public class HeikengJoinActivity extends BaseActivity {

    /**
     * Intent extra key written by start(Activity, String) and read in initView, where its value
     * becomes the view model's spot filter.
     */
    private static final String ID = "fishingSpotId";


    /**
     * Puts no extra on the intent, so initView reads null for the id and passes that null to the
     * view model.
     */
    public static void start(Activity activity) {
        if (activity == null) return;
        if (!AccountManager.getInstance().ifLogin(activity)) return;
        activity.startActivity(new Intent(activity, HeikengJoinActivity.class));
    }

    public static void start(Activity activity, String id) {
        if (activity == null) return;
        if (!AccountManager.getInstance().ifLogin(activity)) return;
        Intent intent = new Intent(activity, HeikengJoinActivity.class);
        intent.putExtra(ID, id);
        activity.startActivity(intent);
    }

    private HeikengJoinVM heikengListViewModel;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_heikeng_list);
        findViewById(R.id.img_back).setOnClickListener(v -> HeikengJoinActivity.this.onBackPressed());
        ((TextView) findViewById(R.id.tv_title)).setText("参与的活动列表");
        HeikengJoinListAdapter heikengListAdapter = new HeikengJoinListAdapter(this);
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setAdapter(heikengListAdapter);
        recyclerView.addItemDecoration(new ItemDecoration());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Null when the screen was opened through start(Activity); it is handed on unchanged.
        String id = getIntent().getStringExtra(ID);
        heikengListViewModel = ViewModelProviders.of(this).get(HeikengJoinVM.class);
        heikengListViewModel.setFishingSpotId(id);
        // Fires on every scroll state change while the list cannot move further down; loadMore
        // itself ignores the call while a load is running or after the last page.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) returns false at the bottom, and also for a list too
                // short to scroll.
                if (!recyclerView.canScrollVertically(1)) {
                    heikengListViewModel.loadMore();
                }
            }
        });
        SwipeRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(() -> heikengListViewModel.refresh());
        // Each emitted list ends a pull-to-refresh spinner and is given to the adapter; loadMore
        // emits the same list object again after appending to it.
        heikengListViewModel.heikengList.observe(this, heikengItems -> {
            refreshLayout.setRefreshing(false);
            heikengListAdapter.setData(heikengItems);
        });
        // The end of every load, also a failed or empty one, stops the spinner as well.
        heikengListViewModel.isLoadingLiveData.observe(this, isLoading -> {
            if (!isLoading) {
                refreshLayout.setRefreshing(false);
            }
        });
        heikengListViewModel.messageLiveData.observe(this, this::toast);
        // Loads page 1 once the observers exist, so its result is delivered to them.
        heikengListViewModel.refresh();
    }
}
