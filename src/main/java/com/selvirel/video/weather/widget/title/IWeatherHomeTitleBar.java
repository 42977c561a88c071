/*
 * Adds home-screen actions to the title bar contract: refreshing user and weather display, binding
 * a city page indicator, navigation and ad setup.
 */
package com.selvirel.video.weather.widget.title;

import android.support.v4.view.ViewPager;

public interface IWeatherHomeTitleBar<T> extends IWeatherTitleBar<T> {

    void updateUser();

    void updateWeather();

    void attachIndicator(ViewPager viewPager);

    void toEditCity();

    void toPersonalHome();

    void initAd();

}
