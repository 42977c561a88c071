package com.selvirel.video.qkdbase.util;

import android.os.SystemClock;

import com.selvirel.util.SpUtil;

/**
 * How long the process stays alive: the start of this process, and the survival time of the
 * previous one (kept in preferences).
 */
public class BackgroundSurvivalTimeHelper {

    private static final String KEY_LAST_SURVIVAL = "key_last_process_survival_time";

    private static volatile BackgroundSurvivalTimeHelper instance;

    private long processStart;
    private long lastSurvivalTime;

    public static BackgroundSurvivalTimeHelper getInstance() {
        if (instance == null) {
            synchronized (BackgroundSurvivalTimeHelper.class) {
                if (instance == null) {
                    instance = new BackgroundSurvivalTimeHelper();
                }
            }
        }
        return instance;
    }

    /** Marks the start of this process and reads the previous process's survival time. */
    public void a() {
        processStart = SystemClock.elapsedRealtime();
        lastSurvivalTime = SpUtil.getLong(KEY_LAST_SURVIVAL, 0L);
    }

    /** Saves how long this process has lived so far. */
    public void c() {
        if (processStart > 0) {
            SpUtil.putLong(KEY_LAST_SURVIVAL, SystemClock.elapsedRealtime() - processStart);
        }
    }
}
