/*
 * Screen density helpers.
 */
package com.selritra.app.utils;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adds 0.5 before the cast to round: 10 dp at density 2.75 is 27.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
