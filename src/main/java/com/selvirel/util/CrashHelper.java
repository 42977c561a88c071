package com.selvirel.util;

import com.tencent.bugly.crashreport.BuglyLog;

/**
 * Leaves a line in the crash reporter's log, sent along with a later crash report.
 */
public class CrashHelper {
    public static void log(String tag, String msg) {
        BuglyLog.i(tag, msg);
    }
}
