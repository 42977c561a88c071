package com.selvirel.video.qkdbase.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selvirel.util.SpUtil;

/**
 * A daily show limit kept in preferences under its key (e.g. the lock screen's).
 */
public class DailyLimitModel {

    /** Times per day; 0 when no limit was stored (the feature is off). */
    private int dailyLimit;

    public static DailyLimitModel getModelFromSp(String key) {
        String json = SpUtil.getString(key, "");
        DailyLimitModel model = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, DailyLimitModel.class);
        return model != null ? model : new DailyLimitModel();
    }

    public int getDailyLimit() {
        return dailyLimit;
    }
}
