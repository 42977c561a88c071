/*
 * CoordinatorLayout behavior that keeps the attached view directly below the sibling with id
 * viewPager, following that view's shifts, and accepts vertical nested scrolls.
 */
package com.selvirel.video.weather.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.selvirel.video.weather.R;

public class WeatherFutureAdFragmentBahavior extends CoordinatorLayout.Behavior<View> {

    public WeatherFutureAdFragmentBahavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only the viewPager sibling triggers onDependentViewChanged for this child.
        return dependency != null && dependency.getId() == R.id.viewPager;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Height plus shift gives the viewPager's bottom edge: height 600 and translationY -200
        // set the child's translationY to 400.
        child.setTranslationY(dependency.getHeight() + dependency.getTranslationY());
        // Returning true tells CoordinatorLayout that the child's position changed.
        return true;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
}
