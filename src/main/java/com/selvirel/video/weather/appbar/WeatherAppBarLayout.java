package com.selvirel.video.weather.appbar;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;

/**
 * App bar of the weather pages. It keeps its current vertical offset (0 when expanded, minus the
 * total scroll range when collapsed) and lays out with {@link Behavior} inside a CoordinatorLayout.
 */
@CoordinatorLayout.DefaultBehavior(Behavior.class)
public class WeatherAppBarLayout extends AppBarLayout {

    private int curOffset;

    public WeatherAppBarLayout(Context context) {
        this(context, null);
    }

    public WeatherAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnOffsetChangedListener(new OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(WeatherAppBarLayout appBarLayout, int verticalOffset) {
                curOffset = verticalOffset;
            }
        });
    }

    /**
     * Zero or negative: the distance the bar has scrolled up.
     */
    public int getCurOffset() {
        return curOffset;
    }

    /**
     * True when some child scrolls, that is when the bar has a scroll range.
     */
    public boolean isScrollEnabled() {
        return getTotalScrollRange() > 0;
    }

    public interface OnOffsetChangedListener extends BaseOnOffsetChangedListener<WeatherAppBarLayout> {
        @Override
        void onOffsetChanged(WeatherAppBarLayout appBarLayout, int verticalOffset);
    }
}
