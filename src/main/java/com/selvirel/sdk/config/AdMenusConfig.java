package com.selvirel.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvirel.sdk.config.model.AdMenusResponse;
import com.selvirel.sdk.config.model.AppWidgetAdConfigs;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.user.model.AdExitIntercept;
import com.selvirel.sdk.user.model.AdMenu;
import com.selvirel.sdk.user.model.AppWidgetAdExitIntercept;

import java.util.List;

/**
 * Keeps the last ad-menus reply (GET config/ad_menus, in the "sdk_ad_menus" preferences) and
 * hands out its parts; each is null when the server sent none.
 */
public class AdMenusConfig {

    private static final String PREFS = "sdk_ad_menus";
    private static final String KEY_DATA = "data";

    private static volatile AdMenusConfig instance;

    private AdMenusResponse.Data data;
    private boolean loaded;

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

    private static SharedPreferences prefs() {
        Context context = HttpConnector.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized AdMenusResponse.Data data() {
        if (!loaded) {
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                String json = prefs.getString(KEY_DATA, null);
                if (json != null) {
                    try {
                        data = HttpConnector.getGson().fromJson(json, AdMenusResponse.Data.class);
                    } catch (RuntimeException e) {
                        data = null;
                    }
                }
                loaded = true;
            }
        }
        return data;
    }

    /** Keeps a new ad-menus reply. */
    public synchronized void update(AdMenusResponse.Data newData) {
        if (newData == null) {
            return;
        }
        data = newData;
        loaded = true;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_DATA, HttpConnector.getGson().toJson(newData)).apply();
        }
    }

    public AdExitIntercept getAdExitIntercept() {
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
