package com.selvirel.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Rates the device once per process: high performance means at least 4 CPU cores and at least
 * 4 GiB of RAM.
 */
public class DevicePerUtil {
    private static final long HIGH_PERFORMANCE_RAM = 4L * 1024 * 1024 * 1024;
    private static Boolean sHighPerformance;

    public static boolean isHighPerformance(Context context) {
        if (sHighPerformance == null) {
            long totalMem = 0;
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                totalMem = info.totalMem;
            }
            sHighPerformance = Runtime.getRuntime().availableProcessors() >= 4
                    && totalMem >= HIGH_PERFORMANCE_RAM;
        }
        return sHighPerformance;
    }
}
