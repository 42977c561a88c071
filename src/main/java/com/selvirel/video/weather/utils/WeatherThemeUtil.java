/*
 * Chooses light or dark drawable variants for weather list items by whether the given context uses
 * a dark theme. When the context is null, the top activity is used instead.
 */
package com.selvirel.video.weather.utils;

import android.content.Context;
import android.support.annotation.DrawableRes;

import com.selvirel.util.ActivityTaskManager;
import com.selvirel.video.qkdbase.util.ResourceUtil;
import com.selvirel.video.weather.R;

public class WeatherThemeUtil {

    public static boolean isDarkTheme(Context context) {
        // With neither a context nor a top activity, the light theme is assumed.
        if (context == null) {
            context = ActivityTaskManager.getTopActivity();
        }
        if (context == null) {
            return false;
        }
        return ResourceUtil.isDarkTheme(context);
    }

    @DrawableRes
    public static int getWeather24hItemBackground(Context context) {
        return isDarkTheme(context) ? R.drawable.bg_weather_24h_now_item_dark : R.drawable.bg_weather_24h_now_item;
    }

    @DrawableRes
    public static int getHorizontalSelectorBackground(Context context) {
        return isDarkTheme(context) ? R.drawable.bg_weather_item_horizontal_selector_dark : R.drawable.bg_weather_item_horizontal_selector;
    }

    @DrawableRes
    public static int getVerticalSelectorBackground(Context context) {
        return isDarkTheme(context) ? R.drawable.bg_weather_item_vertical_selector_dark : R.drawable.bg_weather_item_vertical_selector;
    }
}
