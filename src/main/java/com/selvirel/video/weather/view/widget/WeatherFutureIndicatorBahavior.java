/*
 * CoordinatorLayout behavior that ties the attached view to the viewPager sibling and accepts
 * vertical nested scrolls, but on each change only logs the viewPager's translationY and leaves
 * the child where it is.
 */
package com.selvirel.video.weather.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.selvirel.video.weather.R;

public class WeatherFutureIndicatorBahavior extends CoordinatorLayout.Behavior<View> {

    public WeatherFutureIndicatorBahavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Called for each sibling; the id check picks the viewPager as the only dependency.
        return dependency.getId() == R.id.viewPager;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Logs at error level with the tag "translationY:" and the value turned into a string;
        // nothing about the child is changed.
        Log.e("translationY:" , dependency.getTranslationY() + "");

        return true;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
}
