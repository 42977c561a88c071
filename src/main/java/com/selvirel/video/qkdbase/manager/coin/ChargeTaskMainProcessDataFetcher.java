/*
 * Answers charge questions for the notification row without holding a receiver. Battery status and
 * level come from the sticky battery broadcast, read again on each call; task state and reward
 * coin are forwarded from the charge task held by CoinTaskManager. Nothing is cached, so each
 * getter reflects the moment it is called.
 */
package com.selvirel.video.qkdbase.manager.coin;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;

/**
 * Charge facts for the notification row: battery state from the system, task state and reward
 * from the charge task.
 */
public class ChargeTaskMainProcessDataFetcher {

    private static volatile ChargeTaskMainProcessDataFetcher instance;

    public static ChargeTaskMainProcessDataFetcher getInstance() {
        if (instance == null) {
            synchronized (ChargeTaskMainProcessDataFetcher.class) {
                if (instance == null) {
                    instance = new ChargeTaskMainProcessDataFetcher();
                }
            }
        }
        return instance;
    }

    /**
     * Registering a null receiver subscribes to nothing; it only returns the last sticky battery
     * intent, or null when there is none.
     */
    private static Intent battery() {
        return ContextUtil.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public boolean isCharging() {
        Intent intent = battery();
        if (intent == null) {
            return false;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery still on power counts as charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /** The charge task's state (3: earning without charging, 4: waiting). */
    public int getPrivilegeState() {
        return CoinTaskManager.getInstance().getChargeTaskManager().getTaskState();
    }

    /** Battery level in percent. */
    public int getBatteryLevel() {
        Intent intent = battery();
        if (intent == null) {
            return 0;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // EXTRA_LEVEL is measured against EXTRA_SCALE, so it is converted to percent: level 45 at
        // scale 50 gives 90. A scale of 0 or less returns the raw level unscaled.
        return scale > 0 ? level * 100 / scale : level;
    }

    public static int getChargeCoin() {
        return CoinTaskManager.getInstance().getChargeTaskManager().getRewardCoin();
    }
}
