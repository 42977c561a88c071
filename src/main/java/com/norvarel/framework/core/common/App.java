package com.norvarel.framework.core.common;

import android.content.Context;

import com.selvirel.util.ContextUtil;

/**
 * Framework-wide app facts: the debug switch and the application context.
 */
public class App {

    private static boolean debug;

    public static void debug(boolean isDebug) {
        debug = isDebug;
    }

    public static Context get() {
        return ContextUtil.getContext();
    }
}
