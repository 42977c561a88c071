/*
 * Keeps a single shared record of whether the first feed ad and the first weather-feed ad are
 * still awaited, and which response ended each wait. A load callback stores the response and
 * clears its flag. A failure callback clears the flag only, so any response stored before it
 * stays. The fields are volatile, so other threads see the latest values.
 */
package com.selvirel.video.qkdbase.ad.cpc;

import com.selvirel.sdk.video.model.CpcResponse;

/**
 * Holds the first feed / weather-feed ad that a first screen waits for: while waiting, a loaded
 * ad is handed here instead of into the pool.
 */
public class CpcFirstAdWaitManager {

    private static volatile CpcFirstAdWaitManager instance;

    private volatile boolean waitingFeedAd;
    private volatile boolean waitingWeatherAd;
    private volatile CpcResponse feedAd;
    private volatile CpcResponse weatherAd;

    public static CpcFirstAdWaitManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked read skip the lock once the
        // instance exists, and the second check stops two threads from both creating it.
        if (instance == null) {
            synchronized (CpcFirstAdWaitManager.class) {
                if (instance == null) {
                    instance = new CpcFirstAdWaitManager();
                }
            }
        }
        return instance;
    }

    public boolean isWaitingFeedAd() {
        return waitingFeedAd;
    }

    public boolean isWaitingWeatherAd() {
        return waitingWeatherAd;
    }

    public void onFeedAdLoaded(CpcResponse response) {
        feedAd = response;
        waitingFeedAd = false;
    }

    public void onWeatherAdLoaded(CpcResponse response) {
        weatherAd = response;
        waitingWeatherAd = false;
    }

    public void onFeedAdFailed() {
        waitingFeedAd = false;
    }

    public void onWeatherAdFailed() {
        waitingWeatherAd = false;
    }
}
