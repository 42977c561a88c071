package com.selvirel.video.qkdbase.widget.timercore;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvirel.video.qkdbase.util.TimerTaskManager;

/**
 * The floating watch-to-earn timer of one activity: a round badge over the content that counts a
 * lap second by second while running, reports the seconds consumed to TimerTaskManager each
 * second, tells it when a lap ends, and hands it clicks.
 */
public class TimerCore {

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView timerView;
    private boolean running;
    private int elapsedSeconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            elapsedSeconds++;
            // The task keeps the seconds consumed in the current lap.
            TimerTaskManager.getInstance().updateTaskProgress(elapsedSeconds);
            int cycle = getCycleSeconds();
            if (elapsedSeconds >= cycle) {
                elapsedSeconds = 0;
                showProgress();
                TimerTaskManager.getInstance().onTimerOneCycleDone();
            } else {
                showProgress();
            }
            if (running) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TimerCore(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public View getTimerView() {
        return timerView;
    }

    public boolean isRunning() {
        return running;
    }

    private int getCycleSeconds() {
        long seconds = 0;
        if (TimerTaskManager.getInstance().getTaskModel() != null) {
            seconds = TimerTaskManager.getInstance().getTaskModel().getTaskTime();
        }
        return seconds > 0 ? (int) seconds : TimerViewConfig.DEFAULT_CYCLE_SECONDS;
    }

    /** Puts the badge over the activity's content, bottom right. */
    public void attach() {
        if (timerView != null || activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        int size = (int) (56 * density);
        timerView = new TextView(activity);
        timerView.setGravity(Gravity.CENTER);
        timerView.setTextColor(Color.WHITE);
        timerView.setTextSize(12);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(0xCCFF6A3D);
        timerView.setBackground(bg);
        timerView.setOnClickListener(v -> TimerTaskManager.getInstance().handleTaskClick());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
        params.rightMargin = (int) (12 * density);
        params.bottomMargin = (int) (80 * density);
        content.addView(timerView, params);
        showProgress();
    }

    private void showProgress() {
        if (timerView != null) {
            timerView.setText(elapsedSeconds * 100 / getCycleSeconds() + "%");
        }
    }

    public void start() {
        attach();
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(tick, 1000);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** Stops and starts the lap again from zero. */
    public void stop() {
        pause();
        elapsedSeconds = 0;
        showProgress();
    }

    /** Removes the badge from the activity; the lap position is kept. */
    public void detach() {
        pause();
        handler.removeCallbacksAndMessages(null);
        if (timerView != null && timerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) timerView.getParent()).removeView(timerView);
        }
        timerView = null;
    }

    /** Shows "+coin" on the badge for two seconds (no text for 0). */
    public void showReward(int coin) {
        if (timerView == null) {
            return;
        }
        if (coin > 0) {
            timerView.setText("+" + coin);
        }
        handler.postDelayed(this::showProgress, 2000);
    }
}
