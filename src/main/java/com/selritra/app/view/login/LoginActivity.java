/*
 * Drives the phone login screen. Each button checks its own fields and then hands the work to
 * LoginViewModel, whose LiveData values this screen turns into the loading indicator, toasts, the
 * shown captcha and a focus move. The steps run in order: request a captcha for the phone, type it
 * back to have an SMS code sent, then log in with that code. Once the view model posts the saved
 * user, the screen finishes and returns to the screen that started it.
 */
package com.selritra.app.view.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.selritra.app.R;
import com.selritra.app.view.BaseActivity;

/**
 * Phone login: the captcha from the server is typed back to get an SMS code, which logs in.
 * Finishes once the user is saved, so the screen that asked can go on.
 */
public class LoginActivity extends BaseActivity {

    private LoginViewModel viewModel;

    /**
     * A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, which the platform requires
     * to start an activity from it.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.tv_title)).setText("登录");
        EditText phoneEdit = findViewById(R.id.edit_phone);
        EditText captchaEdit = findViewById(R.id.edit_captcha);
        EditText codeEdit = findViewById(R.id.edit_code);
        TextView captchaView = findViewById(R.id.tv_captcha);

        // Observers are bound to this activity's lifecycle, so results arriving after it is
        // destroyed do not reach its views.
        viewModel.isLoadingLiveData.observe(this, this::updateLoadingState);
        viewModel.messageLiveData.observe(this, this::toast);
        viewModel.captchaLiveData.observe(this, captchaView::setText);
        // Moving focus to the SMS code box points the user to the last step.
        viewModel.codeSentLiveData.observe(this, sent -> {
            toast("短信已发送");
            codeEdit.requestFocus();
        });
        // The view model has already saved the user, so finishing is all that is left here.
        viewModel.userInfoLiveData.observe(this, userInfo -> {
            toast("登录成功");
            finish();
        });

        findViewById(R.id.tv_getCaptcha).setOnClickListener(v -> {
            // Only emptiness is checked here, after trimming surrounding spaces.
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                toast("请输入手机号");
                return;
            }
            viewModel.getCaptcha(phone);
        });
        // Needs both the phone and the captcha from the previous step; the first empty field is
        // reported and nothing is sent.
        findViewById(R.id.tv_sendCode).setOnClickListener(v -> {
            String phone = phoneEdit.getText().toString().trim();
            String captcha = captchaEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                toast("请输入手机号");
            } else if (TextUtils.isEmpty(captcha)) {
                toast("请输入验证码");
            } else {
                viewModel.sendCode(phone, captcha);
            }
        });
        // Needs both the phone and the SMS code; the first empty field is reported and no login is
        // attempted.
        findViewById(R.id.tv_login).setOnClickListener(v -> {
            String phone = phoneEdit.getText().toString().trim();
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                toast("请输入手机号");
            } else if (TextUtils.isEmpty(code)) {
                toast("请输入短信验证码");
            } else {
                viewModel.login(phone, code);
            }
        });
    }
}
