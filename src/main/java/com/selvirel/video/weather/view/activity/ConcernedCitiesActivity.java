/*
 * Routed screen that hosts ConcernCitiesFragment with a dark system bar style. Navigation to it
 * first passes the login interceptor named on the route.
 */
package com.selvirel.video.weather.view.activity;

import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.weather.view.fragment.ConcernCitiesFragment;

@Route(interceptors = "qkan://appLoginInterceptor", value = "qkan://app/weather_activity_concernedcities")
public class ConcernedCitiesActivity extends SingleFragmentActivity {
    @Override
    public Fragment createFragment() {
        return new ConcernCitiesFragment();
    }

    @Override
    public void initSystemBarStyle() {
        setLightMode(false);
    }
}
