package com.selvirel.video.qkdbase.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * The coin-bubble area of the lock-screen page; it knows its activity (held weakly) to open
 * rewards from it.
 */
public class LockScreenBubbleLayout extends FrameLayout {

    private WeakReference<Activity> activityRef;

    public LockScreenBubbleLayout(Context context) {
        super(context);
    }

    public LockScreenBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }
}
