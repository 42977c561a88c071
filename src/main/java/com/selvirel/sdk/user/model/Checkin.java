/*
 * Holds the daily check-in state: whether checking in is allowed, whether today is done, the
 * streak, today's slot in the day list, and the per-day coin rows with button texts by status.
 * allowCheck is kept as the raw int and is also read through isAllowCheck, which turns it into a
 * flag.
 */
package com.selvirel.sdk.user.model;

import java.util.List;

/**
 * Daily check-in: {"id", "allowCheck" (1 allowed), "autoCheck", "todayCheck", "hasTask",
 * "consecutiveDays", "todayPosition", "tomorrowCheckInCoin", "tipsMsg", "tipsBtnStyle":
 * [ButtonStyle], "dayList": [DayCoin]}.
 */
public class Checkin {

    private String id;
    private int allowCheck;
    private boolean autoCheck;
    private boolean todayCheck;
    private boolean hasTask;
    private int consecutiveDays;
    private int todayPosition;
    private int tomorrowCheckInCoin;
    private String tipsMsg;
    private List<ButtonStyle> tipsBtnStyle;
    private List<DayCoin> dayList;

    public String getId() {
        return id;
    }

    public int getAllowCheck() {
        return allowCheck;
    }

    public boolean isAutoCheck() {
        return autoCheck;
    }

    public boolean isTodayCheck() {
        return todayCheck;
    }

    public boolean hasTask() {
        return hasTask;
    }

    public int getConsecutiveDays() {
        return consecutiveDays;
    }

    public int getTodayPosition() {
        return todayPosition;
    }

    public int getTomorrowCheckInCoin() {
        return tomorrowCheckInCoin;
    }

    public String getTipsMsg() {
        return tipsMsg;
    }

    public List<ButtonStyle> getTipsBtnStyle() {
        return tipsBtnStyle;
    }

    public List<DayCoin> getDayList() {
        return dayList;
    }

    /**
     * Only the value 1 counts as allowed; 0, 2 or any other code returns false, while
     * getAllowCheck still exposes the raw code.
     */
    public boolean isAllowCheck() {
        return allowCheck == 1;
    }
}
