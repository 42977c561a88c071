package com.selvirel.util;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Resources of the application context.
 */
public class ResourcesUtils {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(ContextUtil.getContext(), colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(ContextUtil.getContext(), drawableRes);
    }

    /**
     * The typeface for counts: the default bold one.
     */
    public static Typeface getCountTypeface() {
        return Typeface.DEFAULT_BOLD;
    }
}
