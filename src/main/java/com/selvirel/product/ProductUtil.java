package com.selvirel.product;

import android.content.Context;

import com.selvirel.util.ContextUtil;

/**
 * Which product this build is, told by its application id. This code base builds the weather
 * tools product (com.jt.qcweather.tools); the other products' ids are not part of it.
 */
public class ProductUtil {

    private static final String QC_WEATHER_TOOLS = "com.jt.qcweather.tools";

    public static boolean isQcWeatherTools() {
        Context context = ContextUtil.getContext();
        return context != null && QC_WEATHER_TOOLS.equals(context.getPackageName());
    }

    public static boolean isSxcWeatherTools() {
        return false;
    }

    public static boolean isTimerProduct() {
        return false;
    }
}
