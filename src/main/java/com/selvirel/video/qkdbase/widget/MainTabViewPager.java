/*
 * A ViewPager whose touch handling can be switched off. While noScroll is true it neither
 * intercepts nor consumes touches, so swipes go to child views and setCurrentItem still changes
 * pages.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager whose swiping can be turned off (setNoScroll(true)); pages still change by code.
 */
public class MainTabViewPager extends ViewPager {

    private boolean noScroll;

    public MainTabViewPager(Context context) {
        super(context);
    }

    public MainTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets children receive the whole gesture instead of the pager taking it
        // for a swipe.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
