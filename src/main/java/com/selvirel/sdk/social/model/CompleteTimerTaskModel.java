package com.selvirel.sdk.social.model;

/**
 * Reply data of POST user/timer_task/complete: {"coin", "extraCoin", "extraCoinTxt", "taskModel":
 * TimerTaskModel (the next task)}.
 */
public class CompleteTimerTaskModel {

    private int coin;
    private int extraCoin;
    private String extraCoinTxt;
    private GetTimerTaskModel.TimerTaskModel taskModel;

    public int getCoin() {
        return coin;
    }

    public int getExtraCoin() {
        return extraCoin;
    }

    public String getExtraCoinTxt() {
        return extraCoinTxt;
    }

    public GetTimerTaskModel.TimerTaskModel getTaskModel() {
        return taskModel;
    }
}
