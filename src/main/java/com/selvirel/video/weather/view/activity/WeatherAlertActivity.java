/*
 * Routed screen that hosts WeatherAlertFragment in a single-fragment activity with a dark system
 * bar style.
 */
package com.selvirel.video.weather.view.activity;

import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.weather.view.fragment.WeatherAlertFragment;

@Route("qkan://app/weather_activity_alert")
public class WeatherAlertActivity extends SingleFragmentActivity {
    @Override
    public Fragment createFragment() {
        return new WeatherAlertFragment();
    }

    @Override
    public void initSystemBarStyle() {
        setLightMode(false);
    }
}
