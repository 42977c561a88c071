package com.selvirel.video.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * The "change background" entry in the weather header. Its children (tvRefreshWeather, ivBeauty,
 * tvTips) come from the layout that holds it and are bound once inflated.
 */
public class WeatherChangeBgLayout extends FrameLayout {

    TextView mTvRefresh;
    WeatherBgCropImage mIvBeauty;
    TextView mTvTips;

    public WeatherChangeBgLayout(Context context) {
        super(context);
    }

    public WeatherChangeBgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherChangeBgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }
}
