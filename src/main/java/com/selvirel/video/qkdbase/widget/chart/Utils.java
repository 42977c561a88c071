/*
 * Converts dp to pixels with the display density of the context that ContextUtil returns.
 */
package com.selvirel.video.qkdbase.widget.chart;

import com.selvirel.util.ContextUtil;

/**
 * Unit conversions for drawn views.
 */
public class Utils {

    public static float convertDpToPixel(float dp) {
        return dp * ContextUtil.getContext().getResources().getDisplayMetrics().density;
    }
}
