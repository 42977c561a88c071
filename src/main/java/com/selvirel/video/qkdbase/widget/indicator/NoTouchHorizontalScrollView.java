/*
 * Returning false from both touch hooks means it never takes a gesture from its children and never
 * consumes one itself. Its scroll position changes only through calls such as scrollTo or
 * smoothScrollTo.
 */
package com.selvirel.video.qkdbase.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that only scrolls by code: touches pass through it.
 */
public class NoTouchHorizontalScrollView extends HorizontalScrollView {

    public NoTouchHorizontalScrollView(Context context) {
        super(context);
    }

    public NoTouchHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Unconsumed touches go back up to the parent.
        return false;
    }
}
