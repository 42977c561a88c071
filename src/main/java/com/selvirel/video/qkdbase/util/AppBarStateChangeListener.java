package com.selvirel.video.qkdbase.util;

import android.support.design.widget.AppBarLayout;

/**
 * AppBarLayout offset listener that reports the bar's state (expanded, collapsed, in between)
 * when it changes, and how far it has collapsed (0 expanded .. 1 collapsed) when that changes.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State currentState = State.IDLE;
    private float lastRatio = -1f;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        float ratio = range == 0 ? 0f : Math.abs(verticalOffset) / (float) range;
        // The bar reports its offset on every layout; only a changed ratio is passed on, so a
        // listener that relays out the header does not start another layout pass each time.
        if (ratio != lastRatio) {
            lastRatio = ratio;
            onHeightRatioChanged(ratio);
        }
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
