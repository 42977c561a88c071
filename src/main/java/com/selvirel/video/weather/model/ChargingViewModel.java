/*
 * Publishes the current time each minute and a ChargingModel describing the battery, both as
 * LiveData, from receivers registered on the Application. startTimeTicker and startChargingMonitor
 * each register their receiver and push an initial value; onCleared unregisters both and ignores
 * errors from a receiver that was never registered. Battery broadcasts feed a ChargingProcessModel
 * that records the level when charging first rises, and estimateRemainingText extrapolates
 * linearly from it how long reaching 100% will take. buildChargingModel updates the existing
 * ChargingModel in place, so the mark set by markFullyCharged survives until the disconnected
 * branch clears it.
 */
package com.selvirel.video.weather.model;

import android.annotation.TargetApi;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

public class ChargingViewModel extends AndroidViewModel {

    /**
     * Updated with setValue, which must run on the main thread; receivers registered here without
     * a handler run there.
     */
    public MutableLiveData<Long> currentTimeLiveData = new MutableLiveData<>();
    public MutableLiveData<ChargingModel> chargingLiveData = new MutableLiveData<>();

    public ChargingViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * ACTION_TIME_TICK fires once a minute, so after the initial value observers get a fresh
     * timestamp at each minute boundary.
     */
    public void startTimeTicker() {
        currentTimeLiveData.setValue(System.currentTimeMillis());
        IntentFilter timeChangeFilter = new IntentFilter();
        timeChangeFilter.addAction(Intent.ACTION_TIME_TICK);
        getApplication().registerReceiver(timeTickReceiver, timeChangeFilter);
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current
     * battery state to batteryReceiver straight away.
     */
    public void startChargingMonitor() {
        ChargingModel chargingModel = buildChargingModel();
        chargingLiveData.setValue(chargingModel);
        IntentFilter chargeListenFilter = new IntentFilter();
        chargeListenFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        chargeListenFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        chargeListenFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        getApplication().registerReceiver(batteryReceiver, chargeListenFilter);
    }

    /**
     * Mutates the current model and sets the same instance again so that observers are notified.
     */
    public void markFullyCharged() {
        ChargingModel chargingModel = chargingLiveData.getValue();
        if (chargingModel != null) {
            chargingModel.isFullyCharged = true;
            chargingLiveData.setValue(chargingModel);
        }
    }

    private ChargingModel buildChargingModel() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver with the sticky battery action returns the last battery intent
        // without registering anything.
        Intent batteryStatus = getApplication().registerReceiver(null, ifilter);
        String batteryLevel = getBatteryLevel(batteryStatus) + "";
        // Reuses the published instance, so fields not assigned below, notably isFullyCharged,
        // carry over between updates.
        ChargingModel chargingModel = chargingLiveData.getValue();
        if (chargingModel == null) {
            chargingModel = new ChargingModel();
        }
        chargingModel.batteryLevel = batteryLevel;
        boolean isCharging = isCharging(batteryStatus);
        String chargingTip = estimateRemainingText(batteryStatus);
        // Priority is exactly 100%, then estimate text, then charging status, then disconnected.
        // Only the disconnected branch clears isFullyCharged.
        if(!TextUtils.isEmpty(chargingTip) && !isBatteryFull(batteryStatus)){
            chargingModel.isCharging = true;
            chargingModel.statusText = chargingTip;
        }else if(isBatteryFull(batteryStatus)){
            chargingModel.isCharging = false;
            chargingModel.statusText = "已充满";
        }else if(isCharging){
            chargingModel.isCharging = true;
            chargingModel.statusText = "充电中...";
        }else{
            chargingModel.isCharging = false;
            chargingModel.statusText = "电源已断开";
            chargingModel.isFullyCharged = false;
        }
        return chargingModel;
    }

    /**
     * 15 × 60 × 1000 = 900000 ms.
     */
    public static final int FIFTEEN_MINUTES_MS = 15 * 60 * 1000;
    /**
     * Null before the first battery change and after any power connect or disconnect broadcast, so
     * each charge session starts a fresh measurement.
     */
    private ChargingProcessModel processModel;
    /**
     * lastPercent is the level when the session began. startPercent stays -1 until the level first
     * rises above lastPercent, and startTime is the elapsedRealtime of that rise.
     * lastEstimatePercent and estimateText remember the last estimate.
     */
    class ChargingProcessModel {
        public int startPercent = -1;
        public int lastPercent = -1;
        public int lastEstimatePercent = -1;
        public String estimateText;
        public long startTime = -1;
    }
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            currentTimeLiveData.setValue(System.currentTimeMillis());
        }
    };

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A power connect or disconnect resets the session; the next battery change starts a
            // new one.
            if (!Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                processModel = null;
            } else {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // level*100 is integer math done before the float division; level 57 on scale 100
                // gives 57.0, truncated to 57.
                float batteryPct = level * 100 / (float) scale;
                int percent = (int) batteryPct;
                // The first battery change of a session only records the baseline, and the clock
                // starts at the first increase. For example, with a baseline of 40, the start is
                // set when 41 arrives.
                if (processModel == null) {
                    processModel = new ChargingProcessModel();
                    processModel.lastPercent = percent;
                } else if (processModel.startPercent <= 0) {
                    if (processModel.lastPercent < percent) {
                        processModel.startPercent = percent;
                        processModel.startTime = SystemClock.elapsedRealtime();
                    }
                }
            }
            // Every broadcast, including connect and disconnect, publishes a rebuilt model.
            ChargingModel chargingModel = buildChargingModel();
            chargingLiveData.setValue(chargingModel);
        }
    };

    private String estimateRemainingText(Intent batteryStatus) {
        if (processModel != null) {
            if (processModel.startPercent > 0) {
                // This holds whenever startPercent is set, because it is only set to a level above
                // lastPercent.
                if (processModel.startPercent > processModel.lastPercent) {
                    int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    float batteryPct = level * 100 / (float) scale;
                    int percent = (int) batteryPct;

                    // A repeat of the last estimated percentage returns the cached text, so the
                    // estimate changes at most once per percentage step.
                    if (processModel.lastEstimatePercent == percent) {
                        return processModel.estimateText;
                    }

                    // Requires at least one step past startPercent, which keeps diffPercent above
                    // zero. Example: start at 41, now 45 after 600000 ms, so diffPercent is 4 and
                    // remainMs is 55 × 600000 / 4 = 8250000 ms.
                    if (percent > processModel.lastPercent && percent > processModel.startPercent) {
                        int diffPercent = percent - processModel.startPercent;
                        long diffTime = SystemClock.elapsedRealtime() - processModel.startTime;
                        long remainMs = (100 - percent) * diffTime / diffPercent;

                        Log.i("WY_CHARGING", "startpercent:" + processModel.startPercent + ",currentpercent:" + percent);
                        Log.i("WY_CHARGING", "difftime:" + diffTime + ",diffpercent:" + diffPercent);
                        processModel.lastEstimatePercent = percent;
                        processModel.estimateText = formatRemainingTime(remainMs);

                        return processModel.estimateText;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Subtracts the fixed offset diff, then splits the result into whole hours and whole minutes,
     * dropping seconds. Example: 8250000 − 56789 = 8193211 ms, which is 8193 s, giving 2 hours and
     * 993 s, shown as 2小时16分钟.
     */
    private String formatRemainingTime(long remainMs) {
        int diff = 56789; //ms

        ChargingModel chargingModel= chargingLiveData.getValue();
        //已标记充满时，剩余时间减去15分钟
        if(chargingModel!=null && chargingModel.isFullyCharged && remainMs>FIFTEEN_MINUTES_MS){
            remainMs-=FIFTEEN_MINUTES_MS;
        }

        remainMs-=diff;

        long second = remainMs / 1000;
        long mm = second % 3600 / 60;
        long hh = second / 3600;

        String h = hh + "小时";
        String m = mm + "分钟";

        Log.i("WY_CHARGING", "h_" + hh + "_mm_" + mm);
        return "充满还需"+h+m;
    }

    /**
     * Returns -1 below API 28, where BatteryManager has no computeChargeTimeRemaining.
     */
    @TargetApi(28)
    private long getChargeTimeRemaining() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return -1;
        }
        BatteryManager batteryManager = (BatteryManager) getApplication().getSystemService(Context.BATTERY_SERVICE);
        return batteryManager.computeChargeTimeRemaining();
    }

    /**
     * Only BATTERY_STATUS_CHARGING counts; FULL, DISCHARGING and a missing status (-1) all give
     * false.
     */
    private boolean isCharging(Intent batteryStatus) {
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    private boolean isBatteryFull(Intent batteryStatus) {
        return getBatteryLevel(batteryStatus) == 100;
    }

    /**
     * Scales the level to a 0–100 percentage and truncates it; level 3 on scale 4 gives 75.
     */
    private int getBatteryLevel(Intent batteryStatus) {
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        float batteryPct = level * 100 / (float) scale;
        return (int) batteryPct;
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, so each
     * call is wrapped on its own and the second still runs if the first fails.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        try {
            getApplication().unregisterReceiver(timeTickReceiver);
        } catch (Exception e) {

        }
        try {
            getApplication().unregisterReceiver(batteryReceiver);
        } catch (Exception e) {

        }
    }
}
