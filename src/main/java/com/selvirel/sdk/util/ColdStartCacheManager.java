/*
 * Process-wide holder of the cold-start reply, created lazily by getInstance with double-checked
 * locking. update passes a reply to a StoredReply, which keeps it in memory and in preferences.
 * Each getter reads through data(), so the stored reply is loaded on first use. When there is no
 * reply or the part is missing, a getter returns a new empty object whose fields hold defaults (0,
 * false, null). These fallbacks are fresh on each call, so changes made to them are not kept.
 */
package com.selvirel.sdk.util;

import com.selvirel.sdk.config.model.ClientResource;
import com.selvirel.sdk.config.model.ColdStartResponse;

/**
 * Keeps the last cold-start reply (in the "sdk_cold_start" preferences) and hands out its parts.
 * The getters never return null: before any reply they give empty objects.
 */
public class ColdStartCacheManager {

    /**
     * volatile so that a thread passing the unsynchronized first check sees a fully built
     * instance.
     */
    private static volatile ColdStartCacheManager instance;

    private final StoredReply<ColdStartResponse.Data> reply = new StoredReply<>("sdk_cold_start", ColdStartResponse.Data.class);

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

    private ColdStartResponse.Data data() {
        return reply.get();
    }

    /** Keeps a new cold-start reply. */
    public void update(ColdStartResponse.Data newData) {
        // StoredReply ignores a null reply, so the last reply that was kept stays in place.
        reply.update(newData);
    }

    public ClientResource getClientResource() {
        ColdStartResponse.Data d = data();
        // For example, before any update, or when the reply has no clientResource, this returns a
        // new ClientResource with default values.
        return d != null && d.getClientResource() != null ? d.getClientResource() : new ClientResource();
    }

    /**
     * getColdStartConfig, getConfig, getColdStartModel and getResourceConfig all return exactly
     * what getClientResource returns.
     */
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

    public TimerTipsConfig getTimerTipsConfig() {
        ColdStartResponse.Data d = data();
        // Falls back the same way as getClientResource when the reply or its timer tips part is
        // absent.
        return d != null && d.getTimerTipsConfig() != null ? d.getTimerTipsConfig() : new TimerTipsConfig();
    }

    /** Coins for following an author. */
    public FollowCoinConfig getFollowCoinConfig() {
        ColdStartResponse.Data d = data();
        return d != null && d.getFollowCoin() != null ? d.getFollowCoin() : new FollowCoinConfig();
    }

    /** Texts and values of the floating watch timer. */
    public static class TimerTipsConfig {
        /**
         * Filled only from the reply. A missing key leaves 0 or null, so text fields may be null
         * even in a config that came from a reply.
         */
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
        /**
         * false when the reply has no followCoin part, because the fallback is a new object.
         */
        private boolean enable;

        public boolean isEnable() {
            return enable;
        }
    }
}
