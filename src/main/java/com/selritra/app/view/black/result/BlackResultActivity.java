/*
 * Shows the current user's entry in one event, named by the ids that start() puts in the intent.
 * initView binds the views to BlackResultViewModel's LiveData, and onResume and pull-to-refresh
 * both call getJoindInfo. Each BlackJoinInfo it publishes rebuilds the screen. A zero number shows
 * the waiting layout, with an image and action button chosen by status. Any other number shows the
 * end layout with that number and a link to HeikengScoreActivity. The exit button asks for
 * confirmation through HintDialog, then calls exitJoind, and a true exitSuccess closes the screen.
 */
package com.selritra.app.view.black.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selritra.app.AccountManager;
import com.selritra.app.Analytics;
import com.selritra.app.R;
import com.selritra.app.view.BaseActivity;
import com.selritra.app.view.HintDialog;
import com.selritra.app.view.black.score.HeikengScoreActivity;

public class BlackResultActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String BLACK_ID = "black_id";
    private static final String JOIN_ID = "join_id";

    /**
     * Nothing starts for a null context or when AccountManager.ifLogin returns false.
     */
    public static void start(Context context, String blackId, String joinId) {
        if (context == null) {
            return;
        }
        if (!AccountManager.getInstance().ifLogin(context)) {
            return;
        }
        Intent intent = new Intent(context, BlackResultActivity.class);
        // A non-Activity context has no task to launch into, so startActivity needs
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(BLACK_ID, blackId);
        intent.putExtra(JOIN_ID, joinId);
        context.startActivity(intent);
    }

    private String blackId;
    private String joinId;
    private BlackResultViewModel blackResultViewModel;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_result);

        // Both ids are read once and passed unchanged to every ViewModel call; they stay null if
        // the extras were never set.
        blackId = getIntent().getStringExtra(BLACK_ID);
        joinId = getIntent().getStringExtra(JOIN_ID);

        SwipeRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        View waitingLayout = findViewById(R.id.layout_waiting);
        View endLayout = findViewById(R.id.layout_end);
        TextView numberView = findViewById(R.id.tv_number);
        findViewById(R.id.img_back).setOnClickListener((v) -> onBackPressed());
        // ViewModelProviders.of(this) scopes the ViewModel to this activity, so it survives
        // configuration changes.
        blackResultViewModel = ViewModelProviders.of(this).get(BlackResultViewModel.class);
        blackResultViewModel.messageLiveData.observe(this, this::toast);
        View scoreBtn = findViewById(R.id.tv_score);
        TextView actionBtn = findViewById(R.id.tv_action);
        ImageView statusImg = findViewById(R.id.img_status);
        TextView messageTv = findViewById(R.id.tv_message);
        TextView title1Tv = findViewById(R.id.tv_title1);
        View exitBtn = findViewById(R.id.tv_save);
        exitBtn.setOnClickListener((v) ->  {
            // The dialog is built on the first click and reused. Its confirm callback reads the id
            // fields when it runs.
            if (hintDialog == null) {
                hintDialog = new HintDialog(this, () -> {
                    blackResultViewModel.exitJoind(blackId, joinId);
                });
            }
            hintDialog.show("您确定要退出活动吗？");
        });
        blackResultViewModel.exitSuccess.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only true finishes the screen. A false comes with an error text on
                // messageLiveData, which is already shown as a toast.
                if (aBoolean) {
                    toast("已经退出活动");
                    finish();
                }
            }
        });

        blackResultViewModel.isLoadingLiveData.observe(this, (b) -> {
            // Only the end of a load is handled. The spinner appears only through the user's pull
            // gesture, so the onResume load shows none.
            if (!b) {
                refreshLayout.setRefreshing(false);
            }
        });
        blackResultViewModel.blackJoinInfoMutableLiveData.observe(this, (info) -> {
            if (info != null) {
                // A zero number selects the waiting layout; any other value is written into the
                // end layout.
                if (info.getNumber() == 0) {
                    waitingLayout.setVisibility(View.VISIBLE);
                    endLayout.setVisibility(View.GONE);
                    messageTv.setText(info.getMessage());
                    title1Tv.setText(info.getTitle());

                    // DQR and YQR differ only in the image and both disable the button; DCQ
                    // enables it. Any other status leaves the image, text and enabled state from
                    // the previous bind.
                    if ("DQR".equals(info.getStatus())) {
                        statusImg.setImageResource(R.drawable.icon_black_join_dqr);
                        actionBtn.setText("待抽签");
                        actionBtn.setEnabled(false);
                    } else if ("YQR".equals(info.getStatus())) {
                        statusImg.setImageResource(R.drawable.icon_black_join_yqr);
                        actionBtn.setText("待抽签");
                        actionBtn.setEnabled(false);
                    } else if ("DCQ".equals(info.getStatus())) {
                        statusImg.setImageResource(R.drawable.icon_black_join_kcq);
                        actionBtn.setText("开始抽签");
                        actionBtn.setEnabled(true);
                        // getNumber posts its result to the same LiveData, so this observer runs
                        // again and, once the number is nonzero, switches to the end layout.
                        actionBtn.setOnClickListener((view)->{
                            blackResultViewModel.getNumber(blackId, joinId);
                            Analytics.onEvent("heikeng_chouqian", null);
                        });
                    }
                } else {
                    waitingLayout.setVisibility(View.GONE);
                    endLayout.setVisibility(View.VISIBLE);
                    // Adding the empty string makes the number a CharSequence; an int passed to
                    // setText would be taken as a string resource id.
                    numberView.setText("" + info.getNumber());
                    scoreBtn.setOnClickListener((view) -> {
                        HeikengScoreActivity.start(this, blackId);
                    });
                }

                // A deleteStatus of "0" always hides the exit button and shows the action button
                // only when a number exists. Example: number 7 with "0" gives no exit button and a
                // visible action button. Any other deleteStatus shows both buttons.
                if ("0".equals(info.getDeleteStatus())) {
                    exitBtn.setVisibility(View.GONE);
                    if (info.getNumber() == 0) {
                        actionBtn.setVisibility(View.GONE);
                    } else {
                        actionBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    exitBtn.setVisibility(View.VISIBLE);
                    actionBtn.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView does not fetch, so this is the first load. It also reloads whenever the user
        // comes back, for example from the score screen.
        blackResultViewModel.getJoindInfo(blackId, joinId);
    }

    /**
     * Stays null until the exit button is first clicked.
     */
    private HintDialog hintDialog;

    @Override
    public void onRefresh() {
        blackResultViewModel.getJoindInfo(blackId, joinId);
    }

}
