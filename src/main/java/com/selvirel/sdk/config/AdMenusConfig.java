/*
 * Serves the cached ad-menus reply through one lazily built shared instance. update() hands a new
 * reply to the StoredReply field, and each getter reads the current reply through data() and pulls
 * out one part, so a getter sees whatever update() stored last. Callers must handle null both
 * before any reply is kept and when the reply lacks that part.
 */
package com.selvirel.sdk.config;

import com.selvirel.sdk.config.model.AdMenusResponse;
import com.selvirel.sdk.config.model.AppWidgetAdConfigs;
import com.selvirel.sdk.user.model.AdExitIntercept;
import com.selvirel.sdk.user.model.AdMenu;
import com.selvirel.sdk.user.model.AppWidgetAdExitIntercept;
import com.selvirel.sdk.util.StoredReply;

import java.util.List;

/**
 * Keeps the last ad-menus reply (GET config/ad_menus, in the "sdk_ad_menus" preferences) and
 * hands out its parts; each is null when the server sent none.
 */
public class AdMenusConfig {

    /**
     * volatile, so the double-checked lock in getInstance() cannot hand another thread a
     * half-built instance.
     */
    private static volatile AdMenusConfig instance;

    private final StoredReply<AdMenusResponse.Data> reply = new StoredReply<>("sdk_ad_menus", AdMenusResponse.Data.class);

    public static AdMenusConfig getInstance() {
        if (instance == null) {
            synchronized (AdMenusConfig.class) {
                if (instance == null) {
                    instance = new AdMenusConfig();
                }
            }
        }
        return instance;
    }

    private AdMenusResponse.Data data() {
        return reply.get();
    }

    /** Keeps a new ad-menus reply. */
    public void update(AdMenusResponse.Data newData) {
        reply.update(newData);
    }

    public AdExitIntercept getAdExitIntercept() {
        // Reading the reply once into a local keeps the null check and the field read on the same
        // object, even if update() runs in between; the other getters below follow the same
        // pattern.
        AdMenusResponse.Data d = data();
        return d == null ? null : d.getAdExitIntercept();
    }

    public AppWidgetAdExitIntercept getAppWidgetAdExitIntercept() {
        AdMenusResponse.Data d = data();
        return d == null ? null : d.getAppWidgetAdExitIntercept();
    }

    public AppWidgetAdConfigs getAppWidgetAdConfigs() {
        AdMenusResponse.Data d = data();
        return d == null ? null : d.getAppWidgetAdConfigs();
    }

    public List<AdMenu> getLockScreenBubble() {
        AdMenusResponse.Data d = data();
        return d == null ? null : d.getLockScreenBubble();
    }

    public AdMenu getNotifyAd() {
        AdMenusResponse.Data d = data();
        return d == null ? null : d.getNotifyAd();
    }
}
