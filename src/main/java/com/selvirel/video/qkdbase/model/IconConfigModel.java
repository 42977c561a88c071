/*
 * Holds the launcher-icon switching state (previous and next icon ids, last switch time, switch
 * count and its cap) and stores it as JSON under the shared-preferences key "key_icon_config".
 * Callers get instances through newInstance, fromJson or getModelFromSp, and an empty or
 * unparsable stored value yields a default model. saveModelToSp also refreshes the static
 * launcher-icon resource cache from serverIcon, which getAppLauncherIcon otherwise fills on first
 * use below Android P.
 */
package com.selvirel.video.qkdbase.model;

import android.os.Build;
import android.text.TextUtils;

import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.util.AppLauncherIconHelper;

import java.util.ArrayList;
import java.util.List;

public class IconConfigModel {

    private static final int ICON_AMOUNT = 1;

    public static final String NORMAL_ICON = "0";

    /**
     * Cached launcher icon resource shared by all instances; -1 means not yet resolved.
     */
    private static int appLauncherIcon = -1;

    private static List<String> mLegalIconList = new ArrayList<>();
    static {
        for (int i = 0; i < ICON_AMOUNT; i++) {
            // Legal ids are plain decimal strings, so with ICON_AMOUNT of 1 only "0" is accepted
            // and values like "00" or " 0" are rejected.
            mLegalIconList.add(i + "");
        }
    }

    public static boolean isIconIdLegal(String iconId) {
        return mLegalIconList.contains(iconId);
    }

    // 上一次使用的图标ID
    private String localIcon = NORMAL_ICON;

    // 下一次将要使用的图标ID
    private String serverIcon = NORMAL_ICON;

    // 最近一次切换图标的时间
    private long lastChangeIconTimeStamp = 0;

    // 已经切换过的图标数目
    private int changeIconAmount = 0;

    // 换套icon的次数限制
    private int changeIconLimit = 1;

    private IconConfigModel() {
    }

    public String getLocalIcon() {
        return localIcon;
    }

    public void setLocalIcon(String localIcon) {
        this.localIcon = localIcon;
    }

    public String getServerIcon() {
        return serverIcon;
    }

    public void setServerIcon(String serverIcon) {
        this.serverIcon = serverIcon;
    }

    public long getLastChangeIconTimeStamp() {
        return lastChangeIconTimeStamp;
    }

    public void setLastChangeIconTimeStamp(long lastChangeIconTimeStamp) {
        this.lastChangeIconTimeStamp = lastChangeIconTimeStamp;
    }

    public void setChangeIconLimit(int iconChangeLimit) {
        this.changeIconLimit = iconChangeLimit;
    }

    public void increaseUsedAmount() {
        this.changeIconAmount++;
    }

    public boolean isChangeAmountExceedLimit() {
        // A limit of zero or less disables the cap; with limit 1, a single increaseUsedAmount call
        // makes this true because 1 >= 1.
        return changeIconLimit > 0 && changeIconAmount >= changeIconLimit;
    }

    public String getNextIconIndex() {
        int nextIndex = 0;
        try {
            // A non-numeric localIcon throws here and nextIndex stays 0; with localIcon "0" and
            // ICON_AMOUNT 1, (0 + 1) % 1 gives "0".
            nextIndex = Integer.valueOf(localIcon) + 1;
            nextIndex = nextIndex % ICON_AMOUNT;
        } catch (Exception ignored) {
        }
        return nextIndex + "";
    }

    public boolean isIconOverdue() {
        // The 24L literal forces long arithmetic, so a 3-day interval becomes 259,200,000 ms
        // without int overflow; a zero timestamp counts as overdue for any realistic interval.
        return System.currentTimeMillis() - lastChangeIconTimeStamp > AbTestManager.getInstance().getChangeIconIntervalDays() * 24L * 60 * 60 * 1000;
    }


    /**
     * New model instance.
     *
     * @return the IconConfigModel
     */
    public static IconConfigModel newInstance() {
        return new IconConfigModel();
    }

    /**
     * To json string.
     *
     * @return the string
     */
    public String toJson() {
        // Returns an empty string when serialization fails.
        String str = "";
        try {
            str = JsonUtil.toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * From json to model.
     *
     * @param json the json
     * @return the IconConfigModel
     */
    public static IconConfigModel fromJson(String json) {
        IconConfigModel model;
        try {
            // Null or empty input and parse failures both fall back to a fresh default model.
            model = !TextUtils.isEmpty(json) ? JsonUtil.fromJson(json, IconConfigModel.class) : newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            model = newInstance();
        }
        return model;
    }

    public static IconConfigModel getModelFromSp() {
        String json = SpUtil.getString("key_icon_config", "");
        return !TextUtils.isEmpty(json) ? IconConfigModel.fromJson(json) : IconConfigModel.newInstance();
    }

    public void saveModelToSp() {
        // Resolves the icon for the chosen serverIcon before saving, so later getAppLauncherIcon
        // calls see it without rereading preferences.
        appLauncherIcon = AppLauncherIconHelper.getIconRes(serverIcon);
        SpUtil.putObject("key_icon_config", this);
    }

    public static int getAppLauncherIcon() {
        // From Android P on, the fixed default launcher mipmap is returned whatever the stored
        // config says.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return R.mipmap.qkd_ic_launcher;
        }
        if (appLauncherIcon == -1) {
            appLauncherIcon = AppLauncherIconHelper.getIconRes(getModelFromSp().getServerIcon());
        }
        return appLauncherIcon;
    }
}
