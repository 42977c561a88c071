/*
 * Registers one screen-off receiver on the application the first time init runs; each screen-off
 * broadcast then opens the lock-screen activity unless the stored "lock_screen" switch has been
 * turned off.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selvirel.util.SpUtil;

/**
 * Opens the lock-screen page when the screen turns off, while the "lock_screen" switch is on.
 */
public class LockScreenManager {

    private static final String LOCK_SCREEN_ACTIVITY =
            "com.selvirel.video.qkdcontent.view.activity.LockScreenVideoActivity";

    private static volatile LockScreenManager instance;

    private Application application;
    private BroadcastReceiver screenReceiver;

    public static LockScreenManager getInstance() {
        if (instance == null) {
            synchronized (LockScreenManager.class) {
                if (instance == null) {
                    instance = new LockScreenManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        // Init already ran when the receiver exists; repeat calls register nothing and keep the
        // first application.
        if (screenReceiver != null) {
            return;
        }
        this.application = application;
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    showLockScreen(context);
                }
            }
        };
        // Screen-off reaches only receivers registered at runtime; registering on the application
        // ties the receiver to the application rather than to one activity.
        application.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    private void showLockScreen(Context context) {
        if (!SpUtil.getBoolean("lock_screen", true)) {
            return;
        }
        Intent intent = new Intent();
        // The activity is named by class string, so this module needs no reference to its class.
        intent.setComponent(new ComponentName(context.getPackageName(), LOCK_SCREEN_ACTIVITY));
        // Starting an activity from a receiver's non-activity context needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }
}
