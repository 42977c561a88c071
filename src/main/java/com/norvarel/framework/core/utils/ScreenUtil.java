package com.norvarel.framework.core.utils;

import android.content.res.Resources;

/**
 * Density conversions with the system display metrics.
 */
public class ScreenUtil {

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }
}
