/*
 * A text view that counts down against the elapsed-realtime clock. setDuration fixes an end time
 * and runs tick, which shows the remaining mm:ss and reschedules itself every second. When the
 * time runs out, tick calls the listener once. Detaching stops the ticks, and reattaching resumes
 * from endAt, so time spent detached still counts.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts down to the treasure box's next round as mm:ss and tells its listener when it reaches 0.
 */
public class TreasureBoxCountdownTextView extends TextView {

    public interface CountdownListener {
        void onCountdownFinish();
    }

    private CountdownListener countdownListener;
    private long endAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The remaining time comes from endAt rather than from counting ticks, so late posts
            // don't make the display drift.
            long left = endAt - SystemClock.elapsedRealtime();
            if (left <= 0) {
                // Clearing endAt marks the countdown as finished, so onAttachedToWindow won't
                // restart it and fire the listener again.
                endAt = 0;
                setText("00:00");
                if (countdownListener != null) {
                    countdownListener.onCountdownFinish();
                }
                return;
            }
            // Rounds up to whole seconds: 61,200 ms left gives 62 s, shown as 01:02, and 1 ms left
            // shows 00:01 rather than 00:00.
            long seconds = (left + 999) / 1000;
            setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            postDelayed(this, 1000);
        }
    };

    public TreasureBoxCountdownTextView(Context context) {
        super(context);
    }

    public TreasureBoxCountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountdownListener(CountdownListener listener) {
        this.countdownListener = listener;
    }

    /** Starts counting seconds down, of which elapsedSeconds have already passed. */
    public void setDuration(long seconds, long elapsedSeconds) {
        removeCallbacks(tick);
        // A negative remainder is clamped to 0, so when elapsedSeconds is at least seconds, the
        // first tick finishes at once.
        endAt = SystemClock.elapsedRealtime() + Math.max(0, seconds - elapsedSeconds) * 1000;
        tick.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a running countdown resumes here, and the pending callback is removed first so two
        // ticks never run side by side.
        if (endAt > 0) {
            removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
