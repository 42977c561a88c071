package com.selvirel.video.qkdbase.manager;

import android.os.SystemClock;

/**
 * Continuous play: videos have kept playing on their own, with no user action on the player for
 * longer than CONTINUE_PLAY_MILLIS. Every user action restarts the timer.
 */
public class ContinuePlayTimerManager {

    private static final long CONTINUE_PLAY_MILLIS = 10 * 60 * 1000L;

    private static volatile ContinuePlayTimerManager instance;

    private volatile long lastActionTime = SystemClock.elapsedRealtime();

    public static ContinuePlayTimerManager getInstance() {
        if (instance == null) {
            synchronized (ContinuePlayTimerManager.class) {
                if (instance == null) {
                    instance = new ContinuePlayTimerManager();
                }
            }
        }
        return instance;
    }

    /** A user action on the player: restarts the timer. */
    public void restart() {
        lastActionTime = SystemClock.elapsedRealtime();
    }

    public boolean isContinuePlaying() {
        return SystemClock.elapsedRealtime() - lastActionTime > CONTINUE_PLAY_MILLIS;
    }
}
