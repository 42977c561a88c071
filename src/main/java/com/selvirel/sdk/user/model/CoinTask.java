/*
 * Models one coin task and turns its numeric status and fold code into boolean checks. isDone and
 * isFinish compare status against thresholds rather than exact values, so any later status still
 * counts as done. Only status, taskId, jumpUrl, slogan and isFold have setters, so a task can be
 * updated or built locally; the rest are read-only. Withdraw-experiment settings are nested as an
 * AbWithdrawModel.
 */
package com.selvirel.sdk.user.model;

/**
 * A coin task: {"taskId", "taskKey", "status" (0 new, 1 started, 2 done, 4 reward taken),
 * "progress", "totalProgress", "coin", "coinShow", "cashShow", "awardDayCoin", "awardExtraCoin",
 * "awardType", "jumpUrl", "slogan", "subType", "doneNotJump", "sortBelowTaskId", "isFold",
 * "dailyTask", "autoGetCoin", "clickAutoFinish", "clickByStatus", "canGetTomorrowRedPacket",
 * "shouldLoginInGuestModel", "abWithdrawModel": AbWithdrawModel}.
 */
public class CoinTask {

    private String taskId;
    private int status;
    private int progress;
    private int totalProgress;
    private int coin;
    private int coinShow;
    private int cashShow;
    private int awardDayCoin;
    private int awardExtraCoin;
    private int awardType;
    private String jumpUrl;
    private String slogan;
    private int subType;
    private int doneNotJump;
    /**
     * Holds another task's id; this class does not reorder anything itself.
     */
    private String sortBelowTaskId;
    /**
     * Stored as an int code that isFold reads and setIsFold writes; only 1 means folded.
     */
    private int isFold;
    private boolean dailyTask;
    private boolean autoGetCoin;
    private boolean clickAutoFinish;
    private boolean clickByStatus;
    private boolean canGetTomorrowRedPacket;
    private boolean shouldLoginInGuestModel;
    private AbWithdrawModel abWithdrawModel;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Setting status here changes isDone and isFinish at once; see the traces on those methods.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    public int getCoin() {
        return coin;
    }

    public int getCoinShow() {
        return coinShow;
    }

    public int getCashShow() {
        return cashShow;
    }

    public int getAwardDayCoin() {
        return awardDayCoin;
    }

    public int getAwardExtraCoin() {
        return awardExtraCoin;
    }

    public int getAwardType() {
        return awardType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public int getSubType() {
        return subType;
    }

    public int getDoneNotJump() {
        return doneNotJump;
    }

    public String getSortBelowTaskId() {
        return sortBelowTaskId;
    }

    public void setIsFold(int isFold) {
        this.isFold = isFold;
    }

    public boolean isDailyTask() {
        return dailyTask;
    }

    public boolean isAutoGetCoin() {
        return autoGetCoin;
    }

    public boolean isClickAutoFinish() {
        return clickAutoFinish;
    }

    public boolean clickByStatus() {
        return clickByStatus;
    }

    public boolean canGetTomorrowRedPacket() {
        return canGetTomorrowRedPacket;
    }

    public boolean getShouldLoginInGuestModel() {
        return shouldLoginInGuestModel;
    }

    public AbWithdrawModel getAbWithdrawModel() {
        return abWithdrawModel;
    }

    /** Folded into the "more" part of the list. */
    public boolean isFold() {
        return isFold == 1;
    }

    /** The task is done (status 2 or later). */
    public boolean isDone() {
        return status >= 2;
    }

    /** The task's reward is taken (status 4). */
    public boolean isFinish() {
        return status >= 4;
    }
}
