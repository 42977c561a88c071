/*
 * Holds the flags behind the notification's battery row and reads them from JSON through Gson;
 * callers set and read each flag directly, and nothing is persisted here.
 */
package com.selvirel.video.qkdbase.model;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * State behind the notification's battery row (charging, login, charge task, privilege). A
 * change can arrive as JSON; type 1 means the charging flag in it is current.
 */
public class PermanentNotificationChangeModel {

    /**
     * Only JSON sets this, since it has no setter; a model from newInstance or from empty input
     * has type 0.
     */
    private int type;
    private boolean charging;
    private boolean login;
    private boolean hasChargeTask;
    private boolean batteryShouldShowInNotify;
    private int privilegeState;

    public static PermanentNotificationChangeModel newInstance() {
        return new PermanentNotificationChangeModel();
    }

    /**
     * Empty input, or JSON that Gson parses to null, gives a model with every flag false and every
     * number 0; fields absent from the JSON keep those defaults too.
     */
    public static PermanentNotificationChangeModel fromJson(String json) {
        PermanentNotificationChangeModel model = TextUtils.isEmpty(json) ? null
                : new Gson().fromJson(json, PermanentNotificationChangeModel.class);
        return model != null ? model : newInstance();
    }

    public int getType() {
        return type;
    }

    public boolean isCharging() {
        return charging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isHasChargeTask() {
        return hasChargeTask;
    }

    public void setHasChargeTask(boolean hasChargeTask) {
        this.hasChargeTask = hasChargeTask;
    }

    public boolean isBatteryShouldShowInNotify() {
        return batteryShouldShowInNotify;
    }

    public void setBatteryShouldShowInNotify(boolean batteryShouldShowInNotify) {
        this.batteryShouldShowInNotify = batteryShouldShowInNotify;
    }

    public int getPrivilegeState() {
        return privilegeState;
    }

    public void setPrivilegeState(int privilegeState) {
        this.privilegeState = privilegeState;
    }
}
