/*
 * Lists the activities the signed-in user created, reusing the activity_heikeng_list layout and
 * the ItemDecoration of the id-based list screen. start opens it only when AccountManager reports
 * a login. initView connects bottom-of-list scrolls to loadMore, pulls to refresh, and an initial
 * refresh, all on HeikengCreateVM. That view model's LiveData feeds the HeikengCreateListAdapter,
 * stops the spinner and shows toasts. The requests take only paging arguments, with no id.
 */
package com.selritra.app.view.black.list.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selritra.app.AccountManager;
import com.selritra.app.R;
import com.selritra.app.view.BaseActivity;
import com.selritra.app.view.black.list.ItemDecoration;

public class HeikengCreateActivity extends BaseActivity {


    private static final String ID = "id";

    private HeikengCreateVM heikengListViewModel;

    /**
     * A null activity does nothing. When ifLogin returns false, the screen is not opened here.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        if (AccountManager.getInstance().ifLogin(activity)) {
            activity.startActivity(new Intent(activity, HeikengCreateActivity.class));
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_heikeng_list);
        findViewById(R.id.img_back).setOnClickListener(view -> onBackPressed());
        ((TextView) findViewById(R.id.tv_title)).setText("发起的活动列表");

        HeikengCreateListAdapter adapter = new HeikengCreateListAdapter(this);
        RecyclerView rv = findViewById(R.id.rv_list);
        rv.setAdapter(adapter);
        rv.addItemDecoration(new ItemDecoration());
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        getIntent().getStringExtra(ID);

        // ViewModelProviders ties the view model to this activity, so it and its loaded pages
        // survive a configuration change and are reused.
        heikengListViewModel = ViewModelProviders.of(this).get(HeikengCreateVM.class);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // At the bottom, every scroll-state change calls loadMore, and its guard keeps the
                // repeats from sending extra requests.
                if (!recyclerView.canScrollVertically(1)) {
                    heikengListViewModel.loadMore();
                }
            }
        });

        SwipeRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(() -> {
            heikengListViewModel.refresh();
        });

        // Any list update, including a loadMore append, ends a pull spinner and redraws the
        // adapter.
        heikengListViewModel.heikengList.observe(this, heikengListItems -> {
            refreshLayout.setRefreshing(false);
            adapter.setData(heikengListItems);
        });
        // The end of every load, also a failed or empty one, stops the spinner as well.
        heikengListViewModel.isLoadingLiveData.observe(this, isLoading -> {
            if (!isLoading) {
                refreshLayout.setRefreshing(false);
            }
        });
        heikengListViewModel.messageLiveData.observe(this, this::toast);

        // Loads page 1 once the observers are in place.
        heikengListViewModel.refresh();
    }
}
