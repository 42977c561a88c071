/*
 * Writes debug-level lines to the Android log; a null message is logged as the text "null".
 */
package com.selvirel.sdk.util;

import android.util.Log;

/**
 * Debug log lines of the SDK.
 */
public class DebugLoggerHelper {

    private static final String TAG = "DebugLogger";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
