/*
 * Applies a StatusBarConfigInfo, built with chained setters, to an activity's window: a solid
 * status bar colour plus light or dark icons.
 */
package com.selritra.app.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;

public class BarUtils {

    /**
     * Colours the status bar; mode 0 = light bar with dark icons, 1 = dark bar with light icons.
     */
    public static void setStatusBarStyle(Activity activity, StatusBarConfigInfo info) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and the bar-background flag added because
        // setStatusBarColor has no effect otherwise.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(info.backgroundColor);
        // Mode 0 asks for dark icons; any other value, not just 1, gives light icons.
        WindowCompat.getInsetsController(window, window.getDecorView())
                .setAppearanceLightStatusBars(info.mode == 0);
    }

    public static class StatusBarConfigInfo {
        private int mode;
        private int backgroundColor;

        public StatusBarConfigInfo setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public StatusBarConfigInfo setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }
    }
}
