package com.selvirel.video.qkdbase.util;

import com.selvirel.sdk.user.model.AdMenu;

/**
 * Holds the ad entry shown in the permanent weather notification (from the ad menus config).
 */
public class NotifyAdManager {

    private static volatile NotifyAdManager instance;

    private volatile AdMenu notifyAd;

    public static NotifyAdManager getInstance() {
        if (instance == null) {
            synchronized (NotifyAdManager.class) {
                if (instance == null) {
                    instance = new NotifyAdManager();
                }
            }
        }
        return instance;
    }

    public void setNotifyAd(AdMenu adMenu) {
        this.notifyAd = adMenu;
    }

    /** The notification's ad entry, or null when none is configured. */
    public AdMenu getNotifyAd() {
        return notifyAd;
    }
}
