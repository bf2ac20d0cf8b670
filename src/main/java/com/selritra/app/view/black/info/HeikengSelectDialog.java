/*
 * Shows a menu at the bottom of the screen with two choices, each opening a screen for the same id
 * (the score screen or the proxy screen) and then closing the menu. A cancel button only closes
 * it.
 */
package com.selritra.app.view.black.info;

import android.app.Activity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.selritra.app.R;
import com.selritra.app.utils.DensityUtils;
import com.selritra.app.view.black.proxy.BlackProxyActivity;
import com.selritra.app.view.black.score.HeikengScoreActivity;

public class HeikengSelectDialog extends AppCompatDialog {

    private Activity activity;
    private String id;

    /**
     * The id is passed unchanged to whichever screen is picked, and the activity is kept so that
     * screen can be started from it.
     */
    public HeikengSelectDialog(Activity context, String id) {
        super(context, R.style.AppDialog);
        this.activity = context;
        this.id = id;
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Insets the content 15dp from each side and 24dp from the bottom edge, with dp
            // converted to pixels for this device.
            window.getDecorView().setPadding(DensityUtils.dip2px(context, 15), 0, DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 24));
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full width and content height, so the menu spans the bottom of the screen.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            setContentView(R.layout.dialog_heikeng_select);
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.layout_score).setOnClickListener((view) -> {
            HeikengScoreActivity.start(activity, id);
            dismiss();
        });
        findViewById(R.id.layout_proxy).setOnClickListener(view -> {
            BlackProxyActivity.start(activity, id);
            dismiss();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            dismiss();
        });
    }
}
