/*
 * A single shared instance holds at most one TimerCore, bound to one activity. init moves the
 * timer to a new activity by detaching the old core and building a new one. dealwithTimerEvent
 * first makes sure there is a core for the event's activity, creating one only for start, resume
 * or restart, then applies the operation. Stop and detach drop the core, so a later start builds a
 * new one; the field is unsynchronized.
 */
package com.selvirel.video.qkdbase.widget.timer;

import android.app.Activity;
import android.view.View;

import com.selvirel.video.qkdbase.widget.timer.model.ReadTimerEvent;
import com.selvirel.video.qkdbase.widget.timercore.TimerCore;

/**
 * Owns the one floating timer (TimerCore) of the current activity and applies the operations
 * TimerTaskManager sends it.
 */
public class TimerManager {

    private static final TimerManager INSTANCE = new TimerManager();

    private TimerCore mCurrentTimerCore;

    public static TimerManager getInstance() {
        return INSTANCE;
    }

    public TimerCore getmCurrentTimerCore() {
        return mCurrentTimerCore;
    }

    /** Puts the timer on this activity, moving it off any other. */
    public void init(Activity activity) {
        if (activity == null) {
            return;
        }
        // A core belongs to one activity; switching detaches it and builds a new core instead of
        // reusing the old one.
        if (mCurrentTimerCore != null && mCurrentTimerCore.getActivity() != activity) {
            mCurrentTimerCore.detach();
            mCurrentTimerCore = null;
        }
        if (mCurrentTimerCore == null) {
            mCurrentTimerCore = new TimerCore(activity);
        }
        // attach runs on every call, even when the core already belonged to this activity.
        mCurrentTimerCore.attach();
    }

    public void dealwithTimerEvent(ReadTimerEvent event) {
        if (event == null) {
            return;
        }
        // A core is needed when none exists or the event names another activity; an event with a
        // null activity uses whatever core exists.
        if (mCurrentTimerCore == null || (event.getmActivity() != null
                && mCurrentTimerCore.getActivity() != event.getmActivity())) {
            // Only operations that start timing may create a core; pause, stop or detach aimed at
            // another activity are ignored and leave the current core as it is.
            if (event.getmOperationType() == ReadTimerEvent.OPERATION_START
                    || event.getmOperationType() == ReadTimerEvent.OPERATION_RESUME
                    || event.getmOperationType() == ReadTimerEvent.OPERATION_RESTART) {
                // With a null activity init returns without a core, and the check below ends the
                // call.
                init(event.getmActivity());
            } else {
                return;
            }
        }
        if (mCurrentTimerCore == null) {
            return;
        }
        switch (event.getmOperationType()) {
            case ReadTimerEvent.OPERATION_START:
            case ReadTimerEvent.OPERATION_RESUME:
                mCurrentTimerCore.start();
                break;
            case ReadTimerEvent.OPERATION_RESTART:
                // Restart is a stop followed by a start on the same core.
                mCurrentTimerCore.stop();
                mCurrentTimerCore.start();
                break;
            case ReadTimerEvent.OPERATION_PAUSE:
                mCurrentTimerCore.pause();
                break;
            case ReadTimerEvent.OPERATION_DETACH:
                // Unlike STOP, detaching does not stop the core first.
                mCurrentTimerCore.detach();
                mCurrentTimerCore = null;
                break;
            case ReadTimerEvent.OPERATION_STOP:
                mCurrentTimerCore.stop();
                mCurrentTimerCore.detach();
                mCurrentTimerCore = null;
                break;
            default:
                break;
        }
    }

    /** Shows the timer again if it was hidden while its activity is alive. */
    public void refreshTimerVisibility() {
        if (mCurrentTimerCore == null || mCurrentTimerCore.getTimerView() == null) {
            return;
        }
        Activity activity = mCurrentTimerCore.getActivity();
        // Visible while its activity exists and is not finishing, gone otherwise; a null view
        // returned above.
        mCurrentTimerCore.getTimerView().setVisibility(
                activity != null && !activity.isFinishing() ? View.VISIBLE : View.GONE);
    }

    public void showTaskReward(int coin) {
        if (mCurrentTimerCore != null) {
            // With no core the reward is dropped, not kept for later.
            mCurrentTimerCore.showReward(coin);
        }
    }
}
