/*
 * A tab view pager that can hand its answer to canScrollVertically to a callback, so outside code
 * decides whether vertical scrolling is still possible; with no callback set it falls back to the
 * parent class.
 */
package com.selvirel.video.weather.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.video.qkdbase.widget.MainTabViewPager;

public class AppbarViewPager extends MainTabViewPager {

    private ScrollVerticalCallback callback;

    public AppbarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppbarViewPager(Context context) {
        super(context);
    }

    public void setCallback(ScrollVerticalCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // The callback gets the direction unchanged (by Android's convention, negative means up
        // and positive means down), and its answer replaces the superclass check.
        if (callback != null){
            return callback.canScroll(direction);
        }
        return super.canScrollVertically(direction);
    }

    /**
     * Searches only the view itself and its direct children, not deeper levels, and returns null
     * when none of them is a WeatherAppBarLayout.
     */
    private WeatherAppBarLayout findAppBarLayout(View view) {
        if (view instanceof WeatherAppBarLayout) {
            return (WeatherAppBarLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof WeatherAppBarLayout) {
                    return (WeatherAppBarLayout) child;
                }
            }
        }
        return null;
    }

    public interface ScrollVerticalCallback{
        boolean canScroll(int orient);
    }

}
