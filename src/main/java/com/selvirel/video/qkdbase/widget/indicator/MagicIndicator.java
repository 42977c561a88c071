/*
 * Holds at most one navigator as its only child and forwards the three pager callbacks to it. With
 * no navigator those callbacks do nothing. Setting a navigator that is a View replaces the current
 * child, after taking the view out of a previous FrameLayout parent.
 */
package com.selvirel.video.qkdbase.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A pager indicator frame: shows one navigator view and passes it the pager's page events (see
 * ViewPagerHelper.bind).
 */
public class MagicIndicator extends FrameLayout {

    /** A navigator drawn inside the indicator; it must be a View. */
    public interface Navigator {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);

        void notifyDataSetChanged();
    }

    private Navigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public void setNavigator(Navigator navigator) {
        // The same instance returns early, so its view is not removed and added again.
        if (this.navigator == navigator) {
            return;
        }
        // Removes the previous navigator's view and anything else added to this frame.
        removeAllViews();
        this.navigator = navigator;
        // A navigator that is not a View still gets the events, but nothing is shown.
        if (navigator instanceof View) {
            View view = (View) navigator;
            // A view can have only one parent, so one held by another FrameLayout is taken out of
            // it first.
            if (view.getParent() instanceof FrameLayout) {
                ((FrameLayout) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }
}
