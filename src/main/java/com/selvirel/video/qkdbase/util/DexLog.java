package com.selvirel.video.qkdbase.util;

import android.util.Log;

/**
 * Log for the multidex loading steps of the application start; silent unless enabled.
 */
public class DexLog {

    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        DexLog.enabled = enabled;
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
