package com.selvirel.video.qkdbase.permission;

import com.selvirel.util.SpUtil;

/**
 * Remembers whether the system has restarted the app's service by itself, which shows the app
 * may auto-start.
 */
public class AutoStartPermissionHelper {

    private static final String KEY_AUTO_STARTED = "key_auto_start_permission_started";

    public static void setAutoStarted(boolean started) {
        SpUtil.putBoolean(KEY_AUTO_STARTED, started);
    }

    public static boolean isAutoStarted() {
        return SpUtil.getBoolean(KEY_AUTO_STARTED, false);
    }
}
