/*
 * Shows a paged, pull-to-refresh list of HeikengListItem entries for one id passed in the
 * launching Intent. initView connects the RecyclerView to a HeikengListAdapter, then routes three
 * user actions to HeikengListViewModel: reaching the bottom calls loadMore, a pull calls refresh,
 * and opening the screen calls refresh once. Data comes back through LiveData: the list goes to
 * the adapter, list updates and loading state stop the spinner, and messages become toasts. The id
 * must be non-empty, or the screen closes at once.
 */
package com.selritra.app.view.black.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selritra.app.R;
import com.selritra.app.view.BaseActivity;

public class HeikengListActivity extends BaseActivity {


    /**
     * Extra key that start and initView both use to hand over the id.
     */
    private static final String ID = "id";

    private HeikengListViewModel heikengListViewModel;

    /**
     * A null activity returns without launching anything. The id is stored as given; a null or
     * empty id makes initView finish.
     */
    public static void start(Activity activity, String id) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, HeikengListActivity.class);
        intent.putExtra(ID, id);
        activity.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_heikeng_list);
        findViewById(R.id.img_back).setOnClickListener(view -> onBackPressed());
        ((TextView) findViewById(R.id.tv_title)).setText("活动列表");

        HeikengListAdapter adapter = new HeikengListAdapter(this);
        RecyclerView rv = findViewById(R.id.rv_list);
        rv.setAdapter(adapter);
        rv.addItemDecoration(new ItemDecoration());
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        final String id = getIntent().getStringExtra(ID);
        // The adapter and RecyclerView are already set up at this point, but an empty id finishes
        // the screen before the ViewModel is created or anything loads.
        if (TextUtils.isEmpty(id)) {
            finish();
            return;
        }

        heikengListViewModel = ViewModelProviders.of(this).get(HeikengListViewModel.class);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) is false once the list can move no further down. So every
                // scroll-state change at the bottom calls loadMore, and its loading and last-page
                // guard drops the repeats.
                if (!recyclerView.canScrollVertically(1)) {
                    heikengListViewModel.loadMore("" + id);
                }
            }
        });

        SwipeRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(() -> {
            heikengListViewModel.refresh("" + id);
        });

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

        // First load of page 1, made after the observers are attached.
        heikengListViewModel.refresh("" + id);
    }
}
