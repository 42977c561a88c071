package com.selvirel.util;

/**
 * The app's clock for daily and countdown checks. Nothing in the app sets a server time, so it
 * reads the device clock.
 */
public class LocaleTimeTask {
    private static final LocaleTimeTask INSTANCE = new LocaleTimeTask();

    public static LocaleTimeTask getInstance() {
        return INSTANCE;
    }

    /** Current time in ms since the epoch. */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
