package com.selvirel.video.weather.appbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Behavior of {@link WeatherAppBarLayout}: the design library's app bar scrolling, plus moving the
 * bar to a given offset (at once or animated) and reading whether it is at the top or collapsed.
 */
public class Behavior extends AppBarLayout.Behavior {

    private static final int ANIMATION_DURATION = 300;

    private ValueAnimator offsetAnimator;

    public Behavior() {
    }

    public Behavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child,
                                       View directTargetChild, View target, int nestedScrollAxes, int type) {
        // A user scroll takes over from a running expand or collapse.
        if (offsetAnimator != null && offsetAnimator.isRunning()) {
            offsetAnimator.cancel();
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    public boolean isAtTop(WeatherAppBarLayout appBarLayout) {
        return getTopAndBottomOffset() == 0;
    }

    public boolean isCollapsed(CoordinatorLayout parent, WeatherAppBarLayout appBarLayout) {
        return -getTopAndBottomOffset() >= appBarLayout.getTotalScrollRange();
    }

    /**
     * True while an expand or collapse started here is still animating.
     */
    public boolean isAutoScrolling() {
        return offsetAnimator != null && offsetAnimator.isRunning();
    }

    public void expand(CoordinatorLayout parent, WeatherAppBarLayout appBarLayout) {
        animateOffsetTo(parent, appBarLayout, 0);
    }

    public void collapse(CoordinatorLayout parent, WeatherAppBarLayout appBarLayout) {
        animateOffsetTo(parent, appBarLayout, -appBarLayout.getTotalScrollRange());
    }

    /**
     * Moves the bar at once to offset (clamped to [-totalScrollRange, 0]); offset listeners hear
     * the change.
     */
    public void setOffset(CoordinatorLayout parent, WeatherAppBarLayout appBarLayout, int offset) {
        int dy = getTopAndBottomOffset() - offset;
        if (dy > 0) {
            onNestedPreScroll(parent, appBarLayout, appBarLayout, 0, dy, new int[2], ViewCompat.TYPE_TOUCH);
        } else if (dy < 0) {
            onNestedScroll(parent, appBarLayout, appBarLayout, 0, 0, 0, dy, ViewCompat.TYPE_TOUCH);
        }
    }

    private void animateOffsetTo(final CoordinatorLayout parent, final WeatherAppBarLayout appBarLayout, int offset) {
        if (offsetAnimator != null && offsetAnimator.isRunning()) {
            offsetAnimator.cancel();
        }
        int current = getTopAndBottomOffset();
        if (current == offset) {
            return;
        }
        offsetAnimator = ValueAnimator.ofInt(current, offset);
        offsetAnimator.setDuration(ANIMATION_DURATION);
        offsetAnimator.setInterpolator(new DecelerateInterpolator());
        offsetAnimator.addUpdateListener(animation ->
                setOffset(parent, appBarLayout, (Integer) animation.getAnimatedValue()));
        offsetAnimator.start();
    }

    /**
     * Decides whether a drag on the bar itself may move it.
     */
    public abstract static class DragCallback extends AppBarLayout.Behavior.DragCallback {
        public abstract boolean canDrag(@NonNull WeatherAppBarLayout appBarLayout);

        @Override
        public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
            return canDrag((WeatherAppBarLayout) appBarLayout);
        }
    }
}
