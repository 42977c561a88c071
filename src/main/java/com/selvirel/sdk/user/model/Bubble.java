/*
 * Holds one watch-time coin bubble with its task ids, coin amount, award details and a status that
 * can be changed in place after parsing.
 */
package com.selvirel.sdk.user.model;

/**
 * A watch-time coin bubble: {"id", "taskId", "taskKey", "coin", "time" (s of watching), "status" (1
 * complete), "awardType", "awardExtraCoin"}.
 */
public class Bubble {

    private String id;
    private String taskId;
    private String taskKey;
    private int coin;
    private int time;
    private int status;
    private int awardType;
    private int awardExtraCoin;

    public String getId() {
        return id;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public int getCoin() {
        return coin;
    }

    public int getTime() {
        return time;
    }

    /**
     * Status has only a setter; setting 1 makes isComplete true, and any other value, including 2,
     * makes it false.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getAwardType() {
        return awardType;
    }

    public int getAwardExtraCoin() {
        return awardExtraCoin;
    }

    public boolean isComplete() {
        return status == 1;
    }
}
