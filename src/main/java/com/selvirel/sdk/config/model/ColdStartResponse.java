/*
 * Gson model of the cold-start reply, whose data holds the ad, A/B, resource, page-address,
 * timer-tip and follow-coin settings. adConfig and abTest stay as raw JsonObject trees, so their
 * inner keys need not be known here; the other parts parse into typed classes.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.JsonObject;
import com.selvirel.sdk.H5UrlBody;
import com.selvirel.sdk.http.QResponse;
import com.selvirel.sdk.util.ColdStartCacheManager;

/**
 * Reply of POST config/cold_start; data:
 * {"adConfig": {plot: {...}}, "abTest": {...}, "clientResource": ClientResource,
 * "h5Urls": H5UrlBody, "timerTipsConfig": {...}, "followCoin": {"enable": bool}}.
 */
public class ColdStartResponse extends QResponse<ColdStartResponse.Data> {

    public static class Data {
        private JsonObject adConfig;
        private JsonObject abTest;
        private ClientResource clientResource;
        private H5UrlBody h5Urls;
        private ColdStartCacheManager.TimerTipsConfig timerTipsConfig;
        private ColdStartCacheManager.FollowCoinConfig followCoin;

        /** Ad config per ad plot, as AdManager2.applyAdConfig reads it. */
        public JsonObject getAdConfig() {
            return adConfig;
        }

        /**
         * Kept as a JsonObject tree; null when the reply has no "abTest" key, so readers must
         * check before reading flags.
         */
        public JsonObject getAbTest() {
            return abTest;
        }

        public ClientResource getClientResource() {
            return clientResource;
        }

        public H5UrlBody getH5Urls() {
            return h5Urls;
        }

        public ColdStartCacheManager.TimerTipsConfig getTimerTipsConfig() {
            return timerTipsConfig;
        }

        public ColdStartCacheManager.FollowCoinConfig getFollowCoin() {
            return followCoin;
        }
    }
}
