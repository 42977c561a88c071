/*
 * Logs warnings and errors under one fixed tag; String.valueOf turns a null message into the text
 * "null".
 */
package com.norvarel.framework.core.log;

import android.util.Log;

/**
 * Framework log with one tag.
 */
public class Logger {

    private static final String TAG = "QkFramework";

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
