/*
 * Gson model of the ad-free offer settings; the field names are the JSON keys, and a missing key
 * leaves false, 0 or null.
 */
package com.selvirel.sdk.config.model;

/**
 * Ad-free period bought by a reward video: {"enable", "playDuration" (s), "intervalDuration" (s),
 * "removeAdDuration" (min), "floatShowCount", "floatCloseDuration" (s), "floatTips"}.
 */
public class VideoPlayRemoveAdConfig {

    private boolean enable;
    private int playDuration;
    private int intervalDuration;
    private int removeAdDuration;
    private int floatShowCount;
    private int floatCloseDuration;
    private String floatTips;

    public boolean enable() {
        return enable;
    }

    public int getPlayDuration() {
        return playDuration;
    }

    public int getIntervalDuration() {
        return intervalDuration;
    }

    /**
     * Unlike the other durations here, this one is in minutes, so 30 means 30 × 60 = 1800 seconds
     * of ad-free time.
     */
    public int getRemoveAdDuration() {
        return removeAdDuration;
    }

    public int getFloatShowCount() {
        return floatShowCount;
    }

    public int getFloatCloseDuration() {
        return floatCloseDuration;
    }

    public String getFloatTips() {
        return floatTips;
    }
}
