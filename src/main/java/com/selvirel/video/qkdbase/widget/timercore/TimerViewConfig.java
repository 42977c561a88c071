package com.selvirel.video.qkdbase.widget.timercore;

/**
 * Values of the timer task's config.
 */
public class TimerViewConfig {

    /** accelerateAward: the speed-up is granted after a reward video. */
    public static final int ACCELERATE_AWARD_TYPE_WITH_AD = 1;

    /** Lap length when the task gives none, in seconds. */
    public static final int DEFAULT_CYCLE_SECONDS = 30;
}
