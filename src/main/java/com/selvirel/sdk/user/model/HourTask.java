/*
 * Holds the hourly timed reward: its task id, coin, time left, finished flag and extra-award
 * details, all read-only through getters.
 */
package com.selvirel.sdk.user.model;

/**
 * The hourly timed reward: {"taskId", "coin", "remainTime" (s), "finished", "awardType",
 * "awardExtraCoin", "awardExtraTxt"}.
 */
public class HourTask {

    private String taskId;
    private int coin;
    /**
     * Declared long, while CleanCoinBubble keeps its wait as an int, so the two values differ in
     * type.
     */
    private long remainTime;
    private boolean finished;
    private int awardType;
    private int awardExtraCoin;
    private String awardExtraTxt;

    public String getTaskId() {
        return taskId;
    }

    public int getCoin() {
        return coin;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public boolean isFinished() {
        return finished;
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
}
