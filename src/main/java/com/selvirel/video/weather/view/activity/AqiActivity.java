/*
 * Routed screen that hosts WeatherAqiFragment in a single-fragment activity with a dark system bar
 * style and a fixed status bar color.
 */
package com.selvirel.video.weather.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.qkdbase.util.StatusBarUtil;
import com.selvirel.video.weather.view.fragment.WeatherAqiFragment;

@Route("qkan://app/weather_activity_aqi")
public class AqiActivity extends SingleFragmentActivity {
    @Override
    public Fragment createFragment() {
        return new WeatherAqiFragment();
    }

    @Override
    public void initSystemBarStyle() {
        setLightMode(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The color is set after super.onCreate, so this fixed value is the last one applied to
        // the status bar during creation.
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#27A97C"));
    }
}
