/*
 * Fills the contact and about-us texts from the app config that AccountManager keeps. When no
 * config is kept, it requests one from the server, saves it for later screens and then fills the
 * texts. The loading indicator shows only around that request, and a failed request shows its
 * error message as a toast while both texts keep the layout's values.
 */
package com.selritra.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selritra.app.AccountManager;
import com.selritra.app.R;
import com.selritra.app.bean.AppConfig;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;

/**
 * 联系我们: the contact and about texts of the stored app config, fetched when none is stored.
 */
public class LinkUsActivity extends BaseActivity {

    private TextView contactView;
    private TextView aboutView;

    /**
     * Does nothing when given no activity.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, LinkUsActivity.class));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_link_us);
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.tv_title)).setText("联系我们");
        contactView = findViewById(R.id.tv_contact);
        aboutView = findViewById(R.id.tv_aboutUs);

        // A stored config is shown at once and no request is made, so the texts are only as fresh
        // as the config MainActivity last saved.
        AppConfig config = AccountManager.getInstance().getConfigInfo();
        if (config != null) {
            show(config);
            return;
        }
        updateLoadingState(true);
        NetHelper.getInstance().appService.config().enqueue(new ApiCallBack<AppConfig>() {
            @Override
            protected void onComplete() {
                updateLoadingState(false);
            }

            @Override
            protected void onError(int code, String errorMsg) {
                toast(errorMsg);
            }

            @Override
            protected void onSuccess(AppConfig appConfig) {
                // Saving before showing lets the next opening of this screen skip the request.
                AccountManager.getInstance().saveConfigInfo(appConfig);
                show(appConfig);
            }
        });
    }

    /**
     * Needs contactView and aboutView, which initView binds before either path calls this.
     */
    private void show(AppConfig config) {
        contactView.setText(config.getContact());
        aboutView.setText(config.getAbout_us());
    }
}
