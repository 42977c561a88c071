package com.selvirel.video.qkdbase.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selvirel.util.SpUtil;

/**
 * How often a timer tip was triggered and shown, kept per tip key. The tip may show (callers ask
 * isUsedExceedLimit) once it was triggered at least once, at most USED_LIMIT times.
 */
public class TimerShowTipsConfigModel {

    private static final int USED_LIMIT = 1;

    private int triggerAmount;
    private int usedAmount;

    public static TimerShowTipsConfigModel getModelFromSp(String key) {
        String json = SpUtil.getString(key, "");
        TimerShowTipsConfigModel model = TextUtils.isEmpty(json) ? null
                : new Gson().fromJson(json, TimerShowTipsConfigModel.class);
        return model != null ? model : new TimerShowTipsConfigModel();
    }

    private void save(String key) {
        SpUtil.putString(key, new Gson().toJson(this));
    }

    public void increaseTriggerAmountAndSave(String key) {
        triggerAmount++;
        save(key);
    }

    public void increaseUsedAmountAndSave(String key) {
        usedAmount++;
        save(key);
    }

    /** True while the tip may show: triggered, and shown fewer than USED_LIMIT times. */
    public boolean isUsedExceedLimit() {
        return triggerAmount > 0 && usedAmount < USED_LIMIT;
    }
}
