package com.selvirel.sdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Facts about the device's system.
 */
public class OSUtil {

    /** Last queryOsInfo result, kept for the requests that report it. */
    public static String cachedOsInfo;

    /** Last queryOsDetail result. */
    public static String cachedOsDetail;

    /** The system's Android id, or "" when unknown. */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** "Android <release>". */
    public static String queryOsInfo(Context context) {
        return "Android " + Build.VERSION.RELEASE;
    }

    /** Maker, model and API level of the device. */
    public static String queryOsDetail(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " API " + Build.VERSION.SDK_INT;
    }
}
