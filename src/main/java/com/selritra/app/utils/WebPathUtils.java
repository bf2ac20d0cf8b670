package com.selritra.app.utils;

import android.content.Context;
import android.net.Uri;

import com.selritra.app.AccountManager;
import com.selritra.app.BuildConfig;
import com.selritra.app.view.WebActivity;

/**
 * Opens a contest's web pages. The base address is the setting "selritra.web.url"; the manage and
 * draw pages act for the signed-in user, so they also get the token.
 */
public class WebPathUtils {

    private static String base() {
        return System.getProperty("selritra.web.url", BuildConfig.WEB_URL);
    }

    private static String token() {
        return "&token=" + Uri.encode(AccountManager.getInstance().getToken());
    }

    public static void toContestManager(Context context, int id) {
        WebActivity.start(context, base() + "/contest/manage?id=" + id + token());
    }

    public static void toContestDraw(Context context, int id) {
        WebActivity.start(context, base() + "/contest/draw?id=" + id + token());
    }

    public static void toContestLive(Context context, int id) {
        WebActivity.start(context, base() + "/contest/live?id=" + id);
    }

    public static void toContestRank(Context context, int id) {
        WebActivity.start(context, base() + "/contest/rank?id=" + id);
    }
}
