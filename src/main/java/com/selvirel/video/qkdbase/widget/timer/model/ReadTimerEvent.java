/*
 * Carries one floating-timer operation for an activity. newInstance fixes the activity, and
 * setmOperationType sets the code and returns the same event, so both can be chained in one
 * expression.
 */
package com.selvirel.video.qkdbase.widget.timer.model;

import android.app.Activity;

/**
 * An operation on the floating timer of an activity: 2 start, 6 resume, 9 restart, 3 pause,
 * 4 detach from the activity, 8 stop.
 */
public class ReadTimerEvent {

    public static final int OPERATION_START = 2;
    public static final int OPERATION_PAUSE = 3;
    public static final int OPERATION_DETACH = 4;
    public static final int OPERATION_RESUME = 6;
    public static final int OPERATION_STOP = 8;
    public static final int OPERATION_RESTART = 9;

    private final Activity mActivity;
    /**
     * Stays 0, which matches no OPERATION_ constant, until setmOperationType is called.
     */
    private int mOperationType;

    private ReadTimerEvent(Activity activity) {
        this.mActivity = activity;
    }

    public static ReadTimerEvent newInstance(Activity activity) {
        return new ReadTimerEvent(activity);
    }

    public ReadTimerEvent setmOperationType(int operationType) {
        this.mOperationType = operationType;
        return this;
    }

    public int getmOperationType() {
        return mOperationType;
    }

    public Activity getmActivity() {
        return mActivity;
    }
}
