/*
 * Keeps the signed-in user, the app config and two flag values in one private preference store
 * opened on MApplication.CONTEXT, and also caches the user in memory. Login state comes from the
 * user's token: getToken reads through getUserInfo, isLogin tests that token, and ifLogin opens
 * LoginActivity when it is empty. Saving a user writes it to both memory and the store. loginOut
 * clears both and removes all cookies.
 */
package com.selritra.app;

import android.content.Context;
import android.text.TextUtils;

import com.selritra.app.bean.AppConfig;
import com.selritra.app.bean.UserInfo;
import com.selritra.app.utils.CookieUtil;
import com.selritra.app.utils.Preference;
import com.selritra.app.view.login.LoginActivity;

/**
 * 系统用户信息管理类
 */
public class AccountManager {

    private static final String USER_INFO = "user_info";
    private static final String CONFIG_INFO = "config_info";

    private static final String AGREE_PROTOCOL = "agree_protocol \n";
    private static final String NORMAL_SP = "normal_sp";
    private static final String SHOW_LOCATION_HINT = "show_location_hint";

    /**
     * Opened once in the constructor, so MApplication.CONTEXT must already be set before the first
     * getInstance call.
     */
    private Preference normalPreference;


    private UserInfo userInfo;

    private static volatile AccountManager instance;

    private AccountManager() {
        normalPreference = new Preference(MApplication.CONTEXT, NORMAL_SP, Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking; the volatile field stops other threads from seeing a half-built
     * instance.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    public void saveUserInfo(final UserInfo userInfo) {
        this.userInfo = userInfo;
        normalPreference.putSerializable(USER_INFO, userInfo);
    }

    public void loginOut() {
        userInfo = null;
        normalPreference.remove(USER_INFO);
        CookieUtil.removeAllCookies(MApplication.CONTEXT);
    }

    /**
     * Returns the cached user when present. Otherwise it reloads the user from the store and
     * caches whatever comes back, so after loginOut the next call reads the store again.
     */
    public UserInfo getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        }

        userInfo = normalPreference.getSerializable(USER_INFO, UserInfo.class);

        return userInfo;
    }


    /**
     * A missing user and a blank token both give "", never null.
     */
    public String getToken() {
        if (getUserInfo() != null && !TextUtils.isEmpty(getUserInfo().getToken())) {
            return getUserInfo().getToken();
        }

        return "";
    }


    public boolean isLogin() {

        return !TextUtils.isEmpty(getToken());
    }


    public boolean ifLogin(Context context) {
        if (!isLogin()) {
            LoginActivity.start(context);
            return false;
        }
        return true;
    }


    public boolean isAgreeProtocol() {
        return normalPreference.getBoolean(AGREE_PROTOCOL, false);
    }

    public void setAgreeProtocol() {
        normalPreference.putBoolean(AGREE_PROTOCOL, true);
    }

    /**
     * Defaults to true, so the hint shows until setShowLocationHint stores false.
     */
    public boolean showLocationHint() {
        return normalPreference.getBoolean(SHOW_LOCATION_HINT, true);
    }

    public void setShowLocationHint() {
        normalPreference.putBoolean(SHOW_LOCATION_HINT, false);
    }

    public void saveConfigInfo(final AppConfig appConfig) {
        normalPreference.putSerializable(CONFIG_INFO, appConfig);
    }

    public AppConfig getConfigInfo() {
        return normalPreference.getSerializable(CONFIG_INFO, AppConfig.class);
    }

}
