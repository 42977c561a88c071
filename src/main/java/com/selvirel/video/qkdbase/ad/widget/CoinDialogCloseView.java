/*
 * A text view that counts down whole seconds before it can be used. startCountdown disables it and
 * shows the count, and a posted Runnable decrements the count once a second. At zero the text is
 * cleared and the view enabled. A length of zero or less skips straight to the enabled state.
 */
package com.selvirel.video.qkdbase.ad.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Close button of the coin-reward dialog: it can count down a few seconds, showing the seconds
 * left, and becomes clickable when the countdown ends.
 */
public class CoinDialogCloseView extends AppCompatTextView {

    private static final int DEFAULT_COUNTDOWN = 3;

    private int countdownTime = DEFAULT_COUNTDOWN;
    private int remain;
    /**
     * With 3 seconds the view shows 3, then 2, then 1. On the third tick remain reaches 0 and the
     * view is enabled. Each tick posts itself again only while remain stays positive.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remain--;
            if (remain > 0) {
                setText(String.valueOf(remain));
                postDelayed(this, 1000);
            } else {
                finishCountdown();
            }
        }
    };

    public CoinDialogCloseView(Context context) {
        this(context, null);
    }

    public CoinDialogCloseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoinDialogCloseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    /**
     * @param seconds countdown length; 0 means no countdown
     */
    public void setCountdownTime(int seconds) {
        this.countdownTime = seconds;
        if (seconds <= 0) {
            // Cancels a running countdown so a later tick cannot write a number over the cleared
            // text.
            removeCallbacks(tick);
            finishCountdown();
        }
    }

    public void startCountdown() {
        // Dropping any pending tick first means a restart cannot run two countdowns, which would
        // count down twice a second.
        removeCallbacks(tick);
        if (countdownTime <= 0) {
            finishCountdown();
            return;
        }
        remain = countdownTime;
        setEnabled(false);
        setText(String.valueOf(remain));
        postDelayed(tick, 1000);
    }

    private void finishCountdown() {
        setText(null);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending tick stops the countdown from going on after the view leaves the
        // window.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
