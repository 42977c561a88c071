/*
 * Read-only data for one clean-coin bubble: its task, coin amount, progress and loop count,
 * display flags, extra-award details and the wait before collection. Each getter returns its field
 * as parsed; nothing is derived.
 */
package com.selvirel.sdk.user.model;

/**
 * A clean-coin bubble: {"taskId", "coin", "progress", "loopNum", "firstRed", "gone", "awardType",
 * "awardExtraCoin", "awardExtraTxt", "awardExtraAnima", "remainTime" (s)}.
 */
public class CleanCoinBubble {

    private String taskId;
    private int coin;
    private int progress;
    private int loopNum;
    /**
     * Unset boolean fields here keep Java's default false, and unset ints keep 0.
     */
    private boolean firstRed;
    private boolean gone;
    private int awardType;
    private int awardExtraCoin;
    private String awardExtraTxt;
    private boolean awardExtraAnima;
    /**
     * Kept as an int of seconds, unlike HourTask, whose remainTime is a long.
     */
    private int remainTime;

    public String getTaskId() {
        return taskId;
    }

    public int getCoin() {
        return coin;
    }

    public int getProgress() {
        return progress;
    }

    public int getLoopNum() {
        return loopNum;
    }

    public boolean isFirstRed() {
        return firstRed;
    }

    /**
     * Returns the reply's gone flag unchanged.
     */
    public boolean shouldGone() {
        return gone;
    }

    public int getAwardType() {
        return awardType;
    }

    public int getAwardExtraCoin() {
        return awardExtraCoin;
    }

    public String getAwardExtraTxt() {
        return awardExtraTxt;
    }

    public boolean isAwardExtraAnima() {
        return awardExtraAnima;
    }

    /** Seconds until the bubble can be collected. */
    public int getRemainTime() {
        return remainTime;
    }
}
