package com.selvirel.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the process's Application, set once at start by QkdApplicationLike.onCreate, which also
 * starts ActivityTaskManager's activity tracking.
 */
public class ContextUtil {
    private static Application sApplication;

    public static void setContext(Application application) {
        sApplication = application;
        ActivityTaskManager.register(application);
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
