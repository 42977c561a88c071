package com.selvirel.video.qkdbase.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selvirel.util.SpUtil;

/**
 * State of the lock-screen alert: when the user was last sent to the permission settings.
 */
public class LockScreenAlertConfigModel {

    private static final String KEY_MODEL = "key_lock_screen_alert_config";

    private long gotoSettingTimeStamp;

    public static LockScreenAlertConfigModel getModelFromSp() {
        String json = SpUtil.getString(KEY_MODEL, "");
        LockScreenAlertConfigModel model = TextUtils.isEmpty(json) ? null
                : new Gson().fromJson(json, LockScreenAlertConfigModel.class);
        return model != null ? model : new LockScreenAlertConfigModel();
    }

    /** Records now as the time the settings were opened, and saves. */
    public void saveGotoSettingTimeStamp() {
        gotoSettingTimeStamp = System.currentTimeMillis();
        SpUtil.putString(KEY_MODEL, new Gson().toJson(this));
    }
}
