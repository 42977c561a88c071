/*
 * Counts a fixed span down on the main thread's Handler, calling onTick with the time left and
 * onFinish once it reaches zero. start resets to the full span and then goes through resume.
 * resume fixes the end time from the remaining span and posts the tick at once. pause stores what
 * is left and drops the pending tick, so a later resume continues from there. The running flag
 * gates every tick, so a tick already queued after pause or cancel returns without calling back.
 */
package com.selvirel.video.qkdbase.widget.timer.model;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown that ticks every interval and can be paused and resumed keeping the time left.
 */
public abstract class CountDownTimerWithPause {

    private final long millisInFuture;
    private final long countdownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;
    private long pauseTimeRemaining;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                onFinish();
            } else {
                onTick(left);
                // Waits at most until the end. With 10000 ms and an interval of 3000, ticks report
                // about 10000, 7000, 4000 and 1000, the last wait is 1000 ms, and onFinish
                // follows.
                handler.postDelayed(this, Math.min(left, countdownInterval));
            }
        }
    };

    public CountDownTimerWithPause(long millisInFuture, long countdownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countdownInterval;
        this.pauseTimeRemaining = millisInFuture;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized CountDownTimerWithPause start() {
        // A zero or negative span finishes at once, with no tick.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        cancel();
        pauseTimeRemaining = millisInFuture;
        resume();
        return this;
    }

    public void pause() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(tick);
        pauseTimeRemaining = Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
    }

    public void resume() {
        if (running) {
            return;
        }
        running = true;
        stopTimeInFuture = SystemClock.elapsedRealtime() + pauseTimeRemaining;
        handler.post(tick);
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
