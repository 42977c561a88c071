package com.selvirel.sdk.config.model;

/**
 * Where tomorrow's coins are shown: {"showTimerBubble": true, "alwaysShowInTaskCenter": false,
 * "minTodayCoin": 0}.
 */
public class TomorrowCoin {

    private boolean showTimerBubble;
    private boolean alwaysShowInTaskCenter;
    private int minTodayCoin;

    public boolean shouldShowTimerBubble() {
        return showTimerBubble;
    }

    public boolean shouldAlwaysShowInTaskCenter() {
        return alwaysShowInTaskCenter;
    }

    /** Shown in the task center when always on, or once today's coins reach minTodayCoin. */
    public boolean shouldShowInTaskCenter(int todayCoin) {
        return alwaysShowInTaskCenter || todayCoin >= minTodayCoin;
    }
}
