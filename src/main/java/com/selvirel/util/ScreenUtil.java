package com.selvirel.util;

import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion, from the application context's display metrics.
 */
public class ScreenUtil {

    private static DisplayMetrics metrics() {
        return ContextUtil.getContext().getResources().getDisplayMetrics();
    }

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dp2px(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
