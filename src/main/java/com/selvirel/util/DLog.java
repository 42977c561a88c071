package com.selvirel.util;

import android.os.SystemClock;
import android.util.Log;

/**
 * Debug log. Messages are written only while {@link #debug} is on (set at start from the test
 * device flag); the start trace keeps its timings either way and logs them likewise.
 */
public class DLog {
    private static final String TRACE_TAG = "DLogTrace";

    public static boolean debug = false;

    private static long traceBegin;
    private static long traceLast;

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void beginTrace() {
        traceBegin = SystemClock.uptimeMillis();
        traceLast = traceBegin;
    }

    /**
     * Logs the time since the previous trace point.
     */
    public static void trace(String name) {
        long now = SystemClock.uptimeMillis();
        debug(TRACE_TAG, name + " +" + (now - traceLast) + "ms");
        traceLast = now;
    }

    /**
     * Logs the last step and the total since beginTrace.
     */
    public static void endTrace(String name) {
        long now = SystemClock.uptimeMillis();
        debug(TRACE_TAG, name + " +" + (now - traceLast) + "ms, total " + (now - traceBegin) + "ms");
        traceLast = now;
    }
}
