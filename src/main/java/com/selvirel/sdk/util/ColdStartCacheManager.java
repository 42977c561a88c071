package com.selvirel.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvirel.sdk.config.model.ClientResource;
import com.selvirel.sdk.config.model.ColdStartResponse;
import com.selvirel.sdk.network.HttpConnector;

/**
 * Keeps the last cold-start reply (in the "sdk_cold_start" preferences) and hands out its parts.
 * The getters never return null: before any reply they give empty objects.
 */
public class ColdStartCacheManager {

    private static final String PREFS = "sdk_cold_start";
    private static final String KEY_DATA = "data";

    private static volatile ColdStartCacheManager instance;

    private ColdStartResponse.Data data;
    private boolean loaded;

    public static ColdStartCacheManager getInstance() {
        if (instance == null) {
            synchronized (ColdStartCacheManager.class) {
                if (instance == null) {
                    instance = new ColdStartCacheManager();
                }
            }
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        Context context = HttpConnector.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized ColdStartResponse.Data data() {
        if (!loaded) {
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                String json = prefs.getString(KEY_DATA, null);
                if (json != null) {
                    try {
                        data = HttpConnector.getGson().fromJson(json, ColdStartResponse.Data.class);
                    } catch (RuntimeException e) {
                        data = null;
                    }
                }
                loaded = true;
            }
        }
        return data;
    }

    /** Keeps a new cold-start reply. */
    public synchronized void update(ColdStartResponse.Data newData) {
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

    public ClientResource getClientResource() {
        ColdStartResponse.Data d = data();
        return d != null && d.getClientResource() != null ? d.getClientResource() : new ClientResource();
    }

    public ClientResource getColdStartConfig() {
        return getClientResource();
    }

    public ClientResource getConfig() {
        return getClientResource();
    }

    public ClientResource getColdStartModel() {
        return getClientResource();
    }

    public ClientResource getResourceConfig() {
        return getClientResource();
    }

    public ClientResource e() {
        return getClientResource();
    }

    public TimerTipsConfig getTimerTipsConfig() {
        ColdStartResponse.Data d = data();
        return d != null && d.getTimerTipsConfig() != null ? d.getTimerTipsConfig() : new TimerTipsConfig();
    }

    /** Coins for following an author. */
    public FollowCoinConfig f() {
        ColdStartResponse.Data d = data();
        return d != null && d.getFollowCoin() != null ? d.getFollowCoin() : new FollowCoinConfig();
    }

    /** Texts and values of the floating watch timer. */
    public static class TimerTipsConfig {
        private int unloginTimerduration;
        private int unloginTimerReward;
        private String unloginTimerTips;
        private String unloginShowTimerTips;
        private String guestLoginShowTimerTips;
        private String clickEggTimerGuideTips;
        private String eggTimerGuideTips;
        private String showEggTimerGuideTips;
        private String loginTimerFirstDoneTips;

        public int getUnloginTimerduration() {
            return unloginTimerduration;
        }

        public int getUnloginTimerReward() {
            return unloginTimerReward;
        }

        public String getUnloginTimerTips() {
            return unloginTimerTips;
        }

        public String getUnloginShowTimerTips() {
            return unloginShowTimerTips;
        }

        public String getGuestLoginShowTimerTips() {
            return guestLoginShowTimerTips;
        }

        public String getClickEggTimerGuideTips() {
            return clickEggTimerGuideTips;
        }

        public String getEggTimerGuideTips() {
            return eggTimerGuideTips;
        }

        public String getShowEggTimerGuideTips() {
            return showEggTimerGuideTips;
        }

        public String getLoginTimerFirstDoneTips() {
            return loginTimerFirstDoneTips;
        }
    }

    /** {"enable": true} */
    public static class FollowCoinConfig {
        private boolean enable;

        public boolean isEnable() {
            return enable;
        }
    }
}
