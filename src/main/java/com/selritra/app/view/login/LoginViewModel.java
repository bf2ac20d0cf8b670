/*
 * Runs the three login requests for LoginActivity and reports the results through LiveData: the
 * captcha text, a flag once the SMS code is sent, and the user after login. Each request raises
 * isLoadingLiveData first. The shared LoginCallBack lowers it on completion and forwards any error
 * message to messageLiveData, so each method only states what success means.
 */
package com.selritra.app.view.login;

import androidx.lifecycle.MutableLiveData;

import com.selritra.app.AccountManager;
import com.selritra.app.bean.UserInfo;
import com.selritra.app.net.ApiCallBack;
import com.selritra.app.net.NetHelper;
import com.selritra.app.view.BaseViewModel;

/**
 * Phone login in three calls: captcha, SMS code, login. Errors go to messageLiveData.
 */
public class LoginViewModel extends BaseViewModel {

    MutableLiveData<String> captchaLiveData = new MutableLiveData<>();
    /**
     * Only ever set to true; observers react to each new posting, not to the value.
     */
    MutableLiveData<Boolean> codeSentLiveData = new MutableLiveData<>();
    MutableLiveData<UserInfo> userInfoLiveData = new MutableLiveData<>();

    public void getCaptcha(String phone) {
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService.getCaptcha(phone).enqueue(new LoginCallBack<String>() {
            @Override
            protected void onSuccess(String captcha) {
                captchaLiveData.setValue(captcha);
            }
        });
    }

    public void sendCode(String phone, String captcha) {
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService.sendCode(phone, captcha).enqueue(new LoginCallBack<String>() {
            @Override
            protected void onSuccess(String s) {
                codeSentLiveData.setValue(true);
            }
        });
    }

    public void login(String phone, String code) {
        isLoadingLiveData.setValue(true);
        NetHelper.getInstance().appService.login(phone, code).enqueue(new LoginCallBack<UserInfo>() {
            @Override
            protected void onSuccess(UserInfo userInfo) {
                // Saved before posting, so AccountManager already holds the user by the time the
                // activity finishes.
                AccountManager.getInstance().saveUserInfo(userInfo);
                userInfoLiveData.setValue(userInfo);
            }
        });
    }

    /**
     * Inner rather than static, so it can reach this view model's loading and message LiveData.
     */
    private abstract class LoginCallBack<Data> extends ApiCallBack<Data> {
        @Override
        protected void onComplete() {
            isLoadingLiveData.setValue(false);
        }

        @Override
        protected void onError(int code, String errorMsg) {
            messageLiveData.setValue(errorMsg);
        }
    }
}
