package com.selvirel.video.qkdbase.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;

import com.selvirel.video.qkdbase.R;

/**
 * Reads theme attributes (colours, flags) and screen facts.
 */
public class ResourceUtil {

    /** Screens lower than this (in dp) count as small. */
    private static final int SMALL_SCREEN_HEIGHT_DP = 640;

    /** The colour a theme attribute points at (0 when unset). */
    public static int getAttrColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static boolean getBooleanAttr(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    /** Whether the current weather theme is the dark one. */
    public static boolean isDarkTheme(Context context) {
        return getBooleanAttr(context, R.attr.weather_theme_dark);
    }

    public static boolean isSmallScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density < SMALL_SCREEN_HEIGHT_DP;
    }
}
