package com.selvirel.video.qkdbase.manager.coin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvirel.sdk.user.model.CoinTasksModel;
import com.selvirel.sdk.user.model.HourTask;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hourly timed reward: counts down to the current hour task (its remaining seconds from the
 * server) and tells its listeners every second and when the reward can be collected.
 */
public class HourTaskManager {

    public interface CountDownListener {
        void onTick(long time);

        void onFinish();
    }

    private final List<CountDownListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CountDownTimer timer;
    private long remainingTime;
    private boolean countDownFinished;
    private HourTask currentTask;

    /** The hour task feature is on whenever the server sends hour tasks. */
    public static boolean isEnabled() {
        return hasHourTask();
    }

    public static boolean isTaskListEmpty(CoinTasksModel model) {
        return model == null || model.getHourTasks() == null || model.getHourTasks().isEmpty();
    }

    /** The first hour task, which is the current one. */
    public static HourTask getCurrentTask(CoinTasksModel model) {
        return isTaskListEmpty(model) ? null : model.getHourTasks().get(0);
    }

    public static boolean hasHourTask() {
        return !isTaskListEmpty(CoinTaskManager.getInstance().getCoinTasksModel());
    }

    /**
     * Shows the hour-task guide: a dim layer over the container with the hour-task area left
     * clear; a tap removes it.
     */
    public static void showGuide(Activity activity, ViewGroup container, View target, Rect rect, boolean firstShow) {
        if (activity == null || activity.isFinishing() || container == null || rect == null) {
            return;
        }
        FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        View hole = new View(activity);
        hole.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height());
        int[] origin = new int[2];
        container.getLocationOnScreen(origin);
        lp.leftMargin = rect.left - origin[0];
        lp.topMargin = rect.top - origin[1];
        layer.addView(hole, lp);
        layer.setOnClickListener(v -> container.removeView(layer));
        container.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Restarts the countdown from the current hour task of a new task list. */
    public void setHourTasks(List<? extends Object> hourTasks) {
        currentTask = hourTasks == null || hourTasks.isEmpty() ? null : (HourTask) hourTasks.get(0);
        long millis = currentTask != null ? currentTask.getRemainTime() * 1000L : 0L;
        mainHandler.post(() -> start(millis));
    }

    private void start(long millis) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        remainingTime = Math.max(millis, 0);
        countDownFinished = remainingTime == 0;
        if (countDownFinished) {
            for (CountDownListener listener : listeners) {
                listener.onFinish();
            }
            return;
        }
        timer = new CountDownTimer(remainingTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingTime = millisUntilFinished;
                for (CountDownListener listener : listeners) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                remainingTime = 0;
                countDownFinished = true;
                for (CountDownListener listener : listeners) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    /** Milliseconds until the current hour reward can be collected. */
    public long getRemainingTime() {
        return remainingTime;
    }

    public boolean isCountDownFinished() {
        return countDownFinished;
    }

    /** The current hour reward can be collected now. */
    public boolean canReceive() {
        return countDownFinished && currentTask != null && !currentTask.isFinished();
    }

    public void addCountDownListener(CountDownListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCountDownListener(CountDownListener listener) {
        listeners.remove(listener);
    }
}
