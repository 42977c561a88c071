/*
 * Reacts to screen-on events relayed by ScreenHelper. When the charging-page A/B switch is on and
 * the battery reports charging or full, it opens the charging page through the router 500 ms later
 * on the main thread. Screen-off and user-present events are ignored.
 */
package com.selvirel.video.weather.utils;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.ContextUtil;

/**
 * 接收屏幕状态回调
 */

public class WeatherScreenStatusListener implements ScreenHelper.ScreenStatusListener {
    @Override
    public void onScreenOn() {
        showChargingPageIfCharging();
    }

    @Override
    public void onScreenOff() {

    }

    @Override
    public void onUserPresent() {

    }

    /**
     * 亮屏时判断手机是否为充电状态，如果是则启动充电页
     */
    private void showChargingPageIfCharging() {

        if (!AbTestManager.getInstance().isChargingPageEnabled()) {
            return;
        }
        if (isCharging()) {
            Log.i("WY_SCREEN", "start charging page");

            // Posting to the main looper makes the route open on the main thread whichever thread
            // delivered the callback; the application context is used to start it.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Router.build("qkan://app/weather_activity_charging").go(ContextUtil.getContext());
                }
            }, 500);
        }
    }

    private boolean isCharging() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns its
        // last intent without subscribing to later ones.
        Intent batteryStatus = ContextUtil.getApplication().registerReceiver(null, ifilter);
        // A missing status extra yields -1, which counts as not charging.
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
