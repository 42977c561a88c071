package com.norvarel.framework.core.utils;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Tells a repeated click apart: a click on the same id within the interval of the previous one
 * is a fast double click.
 */
public class ClickUtil {

    private static final int DEFAULT_ID = 0;
    private static final long DEFAULT_INTERVAL = 500;
    private static final SparseArray<Long> LAST_CLICKS = new SparseArray<>();

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(DEFAULT_ID, DEFAULT_INTERVAL);
    }

    public static boolean isFastDoubleClick(int id) {
        return isFastDoubleClick(id, DEFAULT_INTERVAL);
    }

    public static synchronized boolean isFastDoubleClick(int id, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(id);
        if (last != null && now - last >= 0 && now - last < interval) {
            return true;
        }
        LAST_CLICKS.put(id, now);
        return false;
    }
}
