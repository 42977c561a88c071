/*
 * Gathers the whole coin-task center reply: the user's coins, the check-in, hourly tasks, several
 * CoinTask lists by group, watch-time bubbles, menu entries and a few notice blocks. Only
 * greenHandTasks, dailyTasks and bubbles have setters, so those three lists can be replaced on the
 * same object; the rest are read-only. hasTomorrowProfit is the one derived check, and it guards
 * against a missing tomorrowProfit.
 */
package com.selvirel.sdk.user.model;

import java.util.List;

/**
 * The coin-task center: {"myCoin", "checkin", "hourTasks", "greenHandTasks", "dailyTasks",
 * "inviteCodeTasks", "extraDailyTask", "newBieTask", "bubbles", "adMenus", "coinRobbery",
 * "coinCompensate", "kaWithdrawGuide", "tomorrowProfit": CoinTask, "hideTodayCoin"}.
 */
public class CoinTasksModel {

    private MyCoin myCoin;
    private Checkin checkin;
    private List<HourTask> hourTasks;
    private List<CoinTask> greenHandTasks;
    private List<CoinTask> dailyTasks;
    private List<CoinTask> inviteCodeTasks;
    /**
     * The name is singular but the field holds a list, matching the key in the reply shape above;
     * renaming the field would stop it matching that key.
     */
    private List<CoinTask> extraDailyTask;
    private CoinTask newBieTask;
    private List<Bubble> bubbles;
    private List<AdMenu> adMenus;
    private CoinRobbery coinRobbery;
    private CoinCompensate coinCompensate;
    private KaWithdrawGuide kaWithdrawGuide;
    /**
     * Uses the CoinTask shape, but hasTomorrowProfit reads only its coin.
     */
    private CoinTask tomorrowProfit;
    private boolean hideTodayCoin;

    public MyCoin getMyCoin() {
        return myCoin;
    }

    public Checkin getCheckin() {
        return checkin;
    }

    public List<HourTask> getHourTasks() {
        return hourTasks;
    }

    public List<CoinTask> getGreenHandTasks() {
        return greenHandTasks;
    }

    public void setGreenHandTasks(List<CoinTask> greenHandTasks) {
        this.greenHandTasks = greenHandTasks;
    }

    public List<CoinTask> getDailyTasks() {
        return dailyTasks;
    }

    public void setDailyTasks(List<CoinTask> dailyTasks) {
        this.dailyTasks = dailyTasks;
    }

    public List<CoinTask> getInviteCodeTasks() {
        return inviteCodeTasks;
    }

    public List<CoinTask> getExtraDailyTask() {
        return extraDailyTask;
    }

    public CoinTask getNewBieTask() {
        return newBieTask;
    }

    public List<Bubble> getBubbles() {
        return bubbles;
    }

    public void setBubbles(List<Bubble> bubbles) {
        this.bubbles = bubbles;
    }

    public List<AdMenu> getAdMenus() {
        return adMenus;
    }

    public CoinRobbery getCoinRobbery() {
        return coinRobbery;
    }

    public CoinCompensate getCoinCompensate() {
        return coinCompensate;
    }

    public KaWithdrawGuide getKaWithdrawGuide() {
        return kaWithdrawGuide;
    }

    public CoinTask getTomorrowProfit() {
        return tomorrowProfit;
    }

    public boolean shouldHideTodayCoin() {
        return hideTodayCoin;
    }

    /**
     * Null-safe: it returns false when tomorrowProfit is missing and also when coin is 0, and
     * returns true when coin is 50.
     */
    public boolean hasTomorrowProfit() {
        return tomorrowProfit != null && tomorrowProfit.getCoin() > 0;
    }
}
