/*
 * Shows the ranking for one id that start() passes in the intent. initView wires the views to
 * HeikengScoreViewModel, loads at once and reloads on pull-to-refresh. Each response fills the
 * user's own score panel when present, sets the column title from the sort type, and hands the
 * result list to HeikengScoreAdapter. Unlike BlackResultActivity.start, this start() does no login
 * check.
 */
package com.selritra.app.view.black.score;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selritra.app.R;
import com.selritra.app.bean.reponse.HeikengRankItem;
import com.selritra.app.view.BaseActivity;

public class HeikengScoreActivity extends BaseActivity{

    private static final String ID = "id";

    /**
     * A null context is ignored. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an
     * activity.
     */
    public static void start(Context context, String heikengId){
        if (context == null){
            return;
        }
        Intent intent = new Intent(context, HeikengScoreActivity.class);
        if (!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(ID, heikengId);
        context.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_heikeng_score);
        findViewById(R.id.img_back).setOnClickListener((v) -> onBackPressed());
        TextView titleTv = findViewById(R.id.tv_title);
        titleTv.setText("排行榜");

        HeikengScoreViewModel heikengScoreViewModel = ViewModelProviders.of(this).get(HeikengScoreViewModel.class);
        heikengScoreViewModel.messageLiveData.observe(this, this::toast);
        View myScoreLayout = findViewById(R.id.layout_mineScore);
        TextView mineNameTv = findViewById(R.id.tv_mineName);
        TextView mineRankTv = findViewById(R.id.tv_mineRank);
        TextView mineValueTv = findViewById(R.id.tv_mineValue);
        TextView rankTitle = findViewById(R.id.tv_scoreTitle);
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        HeikengScoreAdapter scoreAdapter = new HeikengScoreAdapter(this);
        recyclerView.setAdapter(scoreAdapter);

        SwipeRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        heikengScoreViewModel.heikengRankResponseMutableLiveData.observe(this, (resp) -> {
            // The spinner stops when data arrives; after an error the end of loading stops it.
            refreshLayout.setRefreshing(false);
            if (resp != null) {
                HeikengRankItem mineScore = resp.getMyResult();
                // The panel shows only when the response carries the user's own result. Example:
                // index 3 shows as "第3名".
                if (mineScore != null) {
                    myScoreLayout.setVisibility(View.VISIBLE);
                    mineNameTv.setText(mineScore.getPlayerName());
                    mineRankTv.setText("第" + mineScore.getIndex() + "名");
                    mineValueTv.setText(mineScore.getResultStr());
                } else {
                    myScoreLayout.setVisibility(View.GONE);
                }
                // A sort type other than ZL or WS leaves the title text unchanged.
                if ("ZL".equals(resp.getSortType())) {
                    rankTitle.setText("重量");
                } else if ("WS".equals(resp.getSortType())) {
                    rankTitle.setText("尾数");
                }
                // A null list clears the adapter.
                scoreAdapter.setData(resp.getResults());
            }
        });
        heikengScoreViewModel.isLoadingLiveData.observe(this, isLoading -> {
            // Only the end of loading stops the spinner. The spinner starts only through the pull
            // gesture, so the first load shows none.
            if (!isLoading) {
                refreshLayout.setRefreshing(false);
            }
        });

        // The id is read once and captured by the refresh lambda; it is null if the extra is
        // absent.
        String id = getIntent().getStringExtra(ID);
        // Loading here rather than in onResume means returning to this screen keeps the old
        // ranking until the user pulls to refresh.
        heikengScoreViewModel.getRankInfo(id);
        refreshLayout.setOnRefreshListener(() -> {
            heikengScoreViewModel.getRankInfo(id);
        });
    }

}
