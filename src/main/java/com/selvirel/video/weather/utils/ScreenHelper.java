/*
 * Registers one broadcast receiver with the application for screen-on, screen-off and user-present
 * (unlock) broadcasts. Each broadcast is relayed to every ScreenStatusListener added through
 * addListener. The eager singleton does the registration in its constructor, so a listener only
 * hears broadcasts that arrive after the class is first used and the listener is added.
 */
package com.selvirel.video.weather.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.selvirel.util.ContextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 监听屏幕亮灭及解锁广播
 */
public class ScreenHelper {

    /**
     * Dispatches by intent action and ignores any other action. Each branch iterates a copy of the
     * list, so callbacks may add or remove listeners while it runs.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.i("WY_SCREEN", "ON");
                if (listeners != null) {
                    for (ScreenStatusListener listener : new ArrayList<>(listeners)) {
                        listener.onScreenOn();
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.i("WY_SCREEN", "OFF");
                for (ScreenStatusListener listener : new ArrayList<>(listeners)) {
                    listener.onScreenOff();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                Log.i("WY_SCREEN", "PERSENT");
                for (ScreenStatusListener listener : new ArrayList<>(listeners)) {
                    listener.onUserPresent();
                }
            }
        }
    };

    /**
     * Created when the class loads; its constructor needs ContextUtil.getApplication() to return
     * the application.
     */
    private static ScreenHelper instance = new ScreenHelper();
    private ScreenHelper () {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);

        ContextUtil.getApplication().registerReceiver(screenReceiver, intentFilter);
    }

    public static ScreenHelper getInstance() {
        return instance;
    }

    /**
     * Although it is declared after the constructor, this initializer runs before the constructor
     * body, so the list exists before the receiver is registered.
     */
    private List<ScreenStatusListener> listeners = Collections.synchronizedList(new ArrayList<>());

    public interface ScreenStatusListener {
        public void onScreenOn();
        public void onScreenOff();
        public void onUserPresent();
    }

    /**
     * A listener already in the list is not added again, so it is called back only once per
     * broadcast.
     */
    public void addListener(ScreenStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ScreenStatusListener listener) {
        listeners.remove(listener);
    }
}
