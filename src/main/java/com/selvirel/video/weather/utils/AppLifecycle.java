/*
 * Tracks whether any activity of the app is started by counting onActivityStarted against
 * onActivityStopped callbacks. The single eager instance registers itself for these callbacks in
 * its constructor. When the count leaves zero, every registered AppLifeListener is told the app
 * came to the foreground. When it returns to zero, the stopped activity's class name is recorded
 * and the listeners are told the app went to the background. Listeners sit in a synchronized list
 * and are notified from a copy of it.
 */
package com.selvirel.video.weather.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.selvirel.util.ContextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * APP生命周期的管理者
 */
public class AppLifecycle implements Application.ActivityLifecycleCallbacks {
    /**
     * Started activities minus stopped ones, reset to 0 whenever a callback finds it at or below
     * zero. Example: A starts (0 to 1, foreground fired), B starts (2), A stops (1, nothing
     * fired), B stops (0, background fired and B recorded).
     */
    private int activeCount;
    /**
     * Full class name of the activity whose stop last moved the app to the background; null until
     * that first happens.
     */
    private String lastStoppedActivity;

    private List<AppLifeListener> listeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * Built when the class is first used, so ContextUtil.getApplication() must already return the
     * application by then or the constructor fails.
     */
    private static AppLifecycle instance = new AppLifecycle();

    private AppLifecycle() {
        ContextUtil.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public static AppLifecycle getInstance() {
        return instance;
    }

    public String getLastStoppedActivity() {
        return lastStoppedActivity;
    }

    public boolean isForeground() {
        return activeCount > 0;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if (activeCount <= 0) {
            activeCount = 0;
            // from background to foreground
            for (AppLifeListener listener : new ArrayList<>(listeners)) {
                listener.onForeground();
                Log.i("WY_APPLIFE", activity.getLocalClassName());
                Log.i("WY_APPLIFE", "onForeground");
            }
        }
        activeCount++;
    }

    @Override
    public final void onActivityResumed(Activity activity) {

    }

    @Override
    public final void onActivityPaused(Activity activity) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {
        activeCount--;
        if (activeCount <= 0) {
            activeCount = 0;
            // from foreground to background
            lastStoppedActivity = activity.getComponentName().getClassName();
            for (AppLifeListener listener : new ArrayList<>(listeners)) {
                listener.onBackground();
                Log.i("WY_APPLIFE", activity.getLocalClassName());
                Log.i("WY_APPLIFE", "onBackground");
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Adding the same listener twice has no effect, so each listener is called once per
     * transition.
     */
    public void addListener(AppLifeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppLifeListener listener) {
        listeners.remove(listener);
    }

    public interface AppLifeListener {
        public void onForeground();

        public void onBackground();
    }
}
