package com.selritra.app.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.selritra.app.R;
import com.selritra.app.utils.BarUtils;

/**
 * Common activity base: status bar style, then the subclass builds its views in initView. Also
 * shows short toasts and one shared loading dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle();
        initView(savedInstanceState);
    }

    public abstract void initView(Bundle savedInstanceState);

    /**
     * Light status bar (dark icons) on white; subclasses may override.
     */
    public void setStatusBarStyle() {
        BarUtils.setStatusBarStyle(this,
                new BarUtils.StatusBarConfigInfo().setMode(0).setBackgroundColor(Color.WHITE));
    }

    /**
     * Empty or null text (a 401 posts "") shows nothing.
     */
    public void toast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void updateLoadingState(Boolean isLoading) {
        updateLoadingState(isLoading, true);
    }

    /**
     * True shows the loading dialog, false or null hides it.
     */
    public void updateLoadingState(Boolean isLoading, boolean cancelable) {
        if (isLoading != null && isLoading) {
            if (loadingDialog == null) {
                loadingDialog = new Dialog(this);
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loadingDialog.setContentView(R.layout.dialog_loading);
                if (loadingDialog.getWindow() != null) {
                    loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(false);
            if (!loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.show();
            }
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
