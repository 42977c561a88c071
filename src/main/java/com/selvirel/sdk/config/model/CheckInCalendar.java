/*
 * Gson model of the check-in calendar reminder; the field names are the JSON keys, and a missing
 * key leaves false or 0.
 */
package com.selvirel.sdk.config.model;

/**
 * Check-in calendar reminder: {"showWithCoinDialog": true, "startTime": ms, "days": 6}.
 */
public class CheckInCalendar {

    private boolean showWithCoinDialog;
    private long startTime;
    private int days;

    public boolean isShowWithCoinDialog() {
        return showWithCoinDialog;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getDays() {
        return days;
    }
}
