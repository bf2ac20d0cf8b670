/*
 * Wipes every WebView cookie and writes the emptied store to disk.
 */
package com.selritra.app.utils;

import android.content.Context;
import android.webkit.CookieManager;

public class CookieUtil {

    /**
     * Clears the WebView cookies, e.g. at logout.
     */
    public static void removeAllCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        // Persists the removal now rather than at the next periodic sync.
        cookieManager.flush();
    }
}
