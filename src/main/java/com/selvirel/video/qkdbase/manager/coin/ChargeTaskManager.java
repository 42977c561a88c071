/*
 * Tracks battery status, percent level and charging state from the system battery broadcast and
 * passes every change to the registered listeners, together with the stored task state and reward
 * coin. The receiver exists only while at least one listener is registered. The first add
 * registers it and feeds it the sticky intent at once, and removing the last listener unregisters
 * it. Listeners are kept in a copy-on-write list, so the list can change while a callback loop
 * runs.
 */
package com.selvirel.video.qkdbase.manager.coin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.selvirel.util.ContextUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Charge-to-earn task: follows the battery (level, status, charging) and tells its listeners on
 * every change, with the task's state and reward.
 */
public class ChargeTaskManager {

    /** State of the charge task: 0 none, 3 earning without charging (privilege), 4 waiting. */
    private int taskState;
    private int rewardCoin;
    private boolean charging;
    private int level;
    private int status;
    /**
     * Wall-clock time when the current charging period was first seen; it is only read while
     * charging is true.
     */
    private long chargeStart;
    private BroadcastReceiver batteryReceiver;
    private final List<ChargeListener> listeners = new CopyOnWriteArrayList<>();

    public interface ChargeListener {
        void onCharge(boolean isCharging, int level, int status, int coin, boolean inBlackList, boolean enable,
                      int taskState, long currCharge, long duration);
    }

    public int getTaskState() {
        return taskState;
    }

    public int getRewardCoin() {
        return rewardCoin;
    }

    public void addChargeListener(ChargeListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // change.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (batteryReceiver == null) {
            batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onBatteryChanged(intent);
                }
            };
            Intent sticky = ContextUtil.getContext().registerReceiver(batteryReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // The sticky intent carries the current battery state. Handling it here gives an
            // immediate callback, but only on the add that registers the receiver; later adds wait
            // for the next broadcast.
            if (sticky != null) {
                onBatteryChanged(sticky);
            }
        }
    }

    public void removeChargeListener(ChargeListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && batteryReceiver != null) {
            ContextUtil.getContext().unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    private void onBatteryChanged(Intent intent) {
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        level = scale > 0 ? raw * 100 / scale : raw;
        boolean nowCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        // The start time is set only when the state goes from not charging to charging. If
        // charging is seen at time T and again at T+60000 ms, the duration is 60000. If the device
        // is already charging when the receiver registers, the count starts at that moment.
        if (nowCharging && !charging) {
            chargeStart = System.currentTimeMillis();
        }
        charging = nowCharging;
        long duration = charging ? System.currentTimeMillis() - chargeStart : 0;
        for (ChargeListener listener : listeners) {
            listener.onCharge(charging, level, status, rewardCoin, false, charging, taskState, level, duration);
        }
    }
}
