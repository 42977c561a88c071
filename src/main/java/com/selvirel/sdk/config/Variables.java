package com.selvirel.sdk.config;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide values shared by the app start and the SDK.
 */
public class Variables {

    /** City name the user typed in settings ("custom_city"), read at start. */
    public static String customCity = "";

    /** Uptime when this process loaded the SDK; the launch report measures from it. */
    public static long appStartUptime = SystemClock.uptimeMillis();

    /** Scene of the launch report: true reports scene "0", false "1". */
    public static boolean sceneFlag;

    /** Set once the network layer is ready (HttpConnector.a). */
    public static final AtomicBoolean isInitialized = new AtomicBoolean(false);
}
