package com.selvirel.video.qkdbase.util;

import android.support.design.widget.AppBarLayout;

/**
 * AppBarLayout offset listener that reports the bar's state (expanded, collapsed, in between)
 * when it changes, and how much of its height is shown (1 expanded .. 0 collapsed) on every move.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        float ratio = range == 0 ? 1f : 1f - Math.abs(verticalOffset) / (float) range;
        onHeightRatioChanged(ratio);
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= range) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    public abstract void onHeightRatioChanged(float percent);
}
