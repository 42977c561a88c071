/*
 * Counts down one coin bubble with an Android CountDownTimer and keeps its remaining time and
 * finished flag for callers to read. start replaces any running timer, so one instance drives at
 * most one countdown. The optional listener receives the timer's ticks and its finish.
 */
package com.selvirel.video.qkdbase.manager;

import android.os.CountDownTimer;

/**
 * Countdown of one clean-coin bubble: ticks every second until the bubble can be collected.
 */
public class CleanCoinBubbleManager {

    public interface CountDownListener {
        void onTick(long millis);

        void onFinish();
    }

    private CountDownListener countDownListener;
    private CountDownTimer timer;
    private long remainTime;
    /**
     * Starts true, so a bubble whose countdown never started reads as collectable.
     */
    private boolean finished = true;

    public void setCountDownListener(CountDownListener listener) {
        this.countDownListener = listener;
    }

    /**
     * Starts counting down from millis; 0 or less means the bubble can be collected now.
     */
    public void start(long millis) {
        // Cancelling first stops an old timer from writing into remainTime and finished alongside
        // the new one.
        cancel();
        // Negative input is clamped: start(-5000) gives 0, marks the bubble finished and returns
        // without calling the listener.
        remainTime = Math.max(millis, 0);
        finished = remainTime == 0;
        if (finished) {
            return;
        }
        // Ticks come about every 1000 ms; for 5000 ms the listener sees roughly 4000, 3000, 2000
        // and 1000 before onFinish.
        timer = new CountDownTimer(remainTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainTime = millisUntilFinished;
                if (countDownListener != null) {
                    countDownListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                remainTime = 0;
                finished = true;
                if (countDownListener != null) {
                    countDownListener.onFinish();
                }
            }
        };
        timer.start();
    }

    public boolean isFinished() {
        return finished;
    }

    public long getRemainTime() {
        return remainTime;
    }

    /**
     * Stopping leaves finished and remainTime unchanged, so a cancelled countdown stays unfinished
     * at its last remaining time.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
