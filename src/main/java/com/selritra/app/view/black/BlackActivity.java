/*
 * Screen where the user enters a code and a player name to join through BlackViewModel, with
 * buttons to launch and to open the joined and launched lists. It observes the view model to stop
 * the refresh spinner, toast messages, show or hide the launch button, and open the result screen
 * after a successful join. Info is queried again on every resume and on pull-to-refresh.
 */
package com.selritra.app.view.black;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selritra.app.AccountManager;
import com.selritra.app.Analytics;
import com.selritra.app.R;
import com.selritra.app.cache.SystemCache;
import com.selritra.app.view.BaseActivity;
import com.selritra.app.view.LinkUsActivity;
import com.selritra.app.view.black.launch.BlackLaunchActivity;
import com.selritra.app.view.black.list.create.HeikengCreateActivity;
import com.selritra.app.view.black.list.join.HeikengJoinActivity;
import com.selritra.app.view.black.result.BlackResultActivity;

public class BlackActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TITLE = "title";

    private BlackViewModel blackViewModel;

    /**
     * A null context is ignored; a non-Activity context has no task to start into, so NEW_TASK is
     * added.
     */
    public static void start(Context context, String title) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BlackActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_black);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(TITLE));

        // Scoped to this activity, so its LiveData values survive configuration changes and
        // recreation.
        blackViewModel = ViewModelProviders.of(this).get(BlackViewModel.class);

        EditText editName = findViewById(R.id.edit_name);
        EditText editCode = findViewById(R.id.edit_code);

        findViewById(R.id.tv_action);

        View layoutJoined = findViewById(R.id.layout_joined);
        // Prefilled with the name that the create observer below caches.
        editName.setText(SystemCache.getInstance().getHeikengName());
        View layoutLauched = findViewById(R.id.layout_launched);

        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        SwipeRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        View tvLaunch = findViewById(R.id.tv_launch);
        // Visible by default; the own-info observer hides it once a result reports that creating
        // is not allowed.
        tvLaunch.setVisibility(View.VISIBLE);
        tvLaunch.setOnClickListener(v -> {
            // Opens the launch screen with argument "0" only when ifLogin returns true.
            if (AccountManager.getInstance().ifLogin(this)) {
                Analytics.onEvent("heikeng_faqi", null);
                BlackLaunchActivity.start(this, "0");
            }
        });
        findViewById(R.id.tv_action).setOnClickListener(v -> {
            // The code is checked before the name, so with both fields empty only the code prompt
            // appears.
            if (TextUtils.isEmpty(editCode.getText().toString())) {
                toast("请输入口令");
                return;
            }
            if (TextUtils.isEmpty(editName.getText().toString())) {
                toast("请输入姓名");
                return;
            }
            blackViewModel.joinBlack(editCode.getText().toString(), editName.getText().toString());
        });

        blackViewModel.isLoadingLiveData.observe(this, isLoading -> {
            // Only the end of loading is handled; the spinner is shown by the swipe gesture
            // itself, not by a true value.
            if (!isLoading) {
                refreshLayout.setRefreshing(false);
            }
        });
        blackViewModel.messageLiveData.observe(this, this::toast);


        layoutJoined.setVisibility(View.VISIBLE);
        layoutJoined.setOnClickListener(v -> {
            HeikengJoinActivity.start(this);
        });
        layoutLauched.setVisibility(View.VISIBLE);
        layoutLauched.setOnClickListener(v -> {
            HeikengCreateActivity.start(this);
        });
        blackViewModel.ownBlackInfoMutableLiveData.observe(this, result -> {
            // A null result leaves the launch button as it was.
            if (result != null) {
                if (result.isCanCreate()) {
                    tvLaunch.setVisibility(View.VISIBLE);
                } else {
                    tvLaunch.setVisibility(View.GONE);
                }
            }
        });

        // Runs on every value, including the null set below, so the typed name is cached even when
        // no result screen opens; the ids become strings by concatenation.
        blackViewModel.createMutableLiveData.observe(this, result -> {
            SystemCache.getInstance().saveHeikengName(editName.getText().toString());
            if (result != null) {
                BlackResultActivity.start(this, result.getJoinHeikengId() + "", result.getJoinId() + "");
                // Cleared once handled, so a recreated screen does not open the result again.
                blackViewModel.createMutableLiveData.setValue(null);
            }
        });


        findViewById(R.id.tv_linkUs).setOnClickListener(v -> LinkUsActivity.start(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        blackViewModel.queryInfo();
    }

    @Override
    public void onRefresh() {
        blackViewModel.queryInfo();
    }
}
