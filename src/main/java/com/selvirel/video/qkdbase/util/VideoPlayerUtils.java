package com.selvirel.video.qkdbase.util;

import android.os.Build;

import com.selvirel.video.qkdbase.BaseConstants;

/**
 * Player helpers.
 */
public class VideoPlayerUtils {

    /** Report code of the page a feed is shown on ("0" when unknown). */
    public static String getWeatherFromValue(BaseConstants.WeatherFrom from) {
        return from == null ? "0" : String.valueOf(from.getValue());
    }

    /** Whether to decode with the platform's media codec (API 21 and up). */
    public static boolean isMediaCodecEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
