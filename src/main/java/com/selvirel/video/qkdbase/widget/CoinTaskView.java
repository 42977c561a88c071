package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selvirel.sdk.user.model.CoinTask;

/**
 * A view that stands for one coin task; a click handler reads the task back with getTask().
 */
public class CoinTaskView extends FrameLayout {

    private CoinTask task;

    public CoinTaskView(Context context) {
        super(context);
    }

    public CoinTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTask(CoinTask task) {
        this.task = task;
    }

    public CoinTask getTask() {
        return task;
    }

    /** Seconds until the task can be claimed again; tasks here carry no cool-down, so 0. */
    public int getCD() {
        return 0;
    }
}
