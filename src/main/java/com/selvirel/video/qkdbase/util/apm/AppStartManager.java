package com.selvirel.video.qkdbase.util.apm;

import android.os.SystemClock;

/**
 * Knows whether the app is still starting: from markStart until START_WINDOW_MS have passed.
 * Work that would compete with the start (e.g. video preloads) waits until then.
 */
public class AppStartManager {

    private static final long START_WINDOW_MS = 10_000;
    private static final AppStartManager INSTANCE = new AppStartManager();

    private volatile long startUptime = -1;

    public static AppStartManager getInstance() {
        return INSTANCE;
    }

    public void markStart() {
        startUptime = SystemClock.uptimeMillis();
    }

    public boolean isStarting() {
        long start = startUptime;
        return start >= 0 && SystemClock.uptimeMillis() - start < START_WINDOW_MS;
    }
}
