package com.selvirel.video.qkdbase.util;

import com.norvarel.framework.core.utils.ActivityManager;
import com.selvirel.util.SpUtil;

/**
 * App-wide data switches: the report switch read at start, and leaving the app.
 */
public class AppDataUtil {

    private static final String KEY_REPORT_ENABLED = "key_report_enabled";

    /**
     * Whether reporting and the third-party SDKs behind it run; on unless switched off.
     */
    public static boolean isReportEnabled() {
        return SpUtil.getBoolean(KEY_REPORT_ENABLED, true);
    }

    /**
     * Leaves the app: finishes every activity on the stack.
     */
    public static void exitApp() {
        ActivityManager.getInstance().popAllActivity();
    }
}
