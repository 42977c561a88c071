package com.selvirel.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's activities through lifecycle callbacks, registered once by
 * ContextUtil.setContext at start. Activities are held weakly.
 */
public class ActivityTaskManager {
    private static final List<WeakReference<Activity>> sActivities = new ArrayList<>();
    private static WeakReference<Activity> sResumed;
    private static int sStartedCount;
    private static Application sRegisteredApplication;

    static synchronized void register(Application application) {
        if (application == null || application == sRegisteredApplication) {
            return;
        }
        // A new Application starts with no activities of its own.
        sRegisteredApplication = application;
        sActivities.clear();
        sResumed = null;
        sStartedCount = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (ActivityTaskManager.class) {
                    sActivities.add(new WeakReference<>(activity));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                sStartedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sResumed = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (sResumed != null && sResumed.get() == activity) {
                    sResumed = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (sStartedCount > 0) {
                    sStartedCount--;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ActivityTaskManager.class) {
                    for (int i = sActivities.size() - 1; i >= 0; i--) {
                        Activity a = sActivities.get(i).get();
                        if (a == null || a == activity) {
                            sActivities.remove(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * The activity now in the resumed state, or null when none is (app in the background or
     * between two activities).
     */
    public static Activity getCurrentActivity() {
        WeakReference<Activity> ref = sResumed;
        return ref != null ? ref.get() : null;
    }

    /**
     * The most recently created activity that is not destroyed or finishing, or null.
     */
    public static synchronized Activity getTopActivity() {
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity activity = sActivities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * True while at least one of the app's activities is started (visible).
     */
    public static boolean isAppForeground() {
        return sStartedCount > 0;
    }
}
