/*
 * View contract through which weather for followed cities arrives as a map keyed by String; the
 * map may be null.
 */
package com.selvirel.video.weather.view;

import android.support.annotation.Nullable;

import com.selvirel.sdk.weather.model.ConcernedWeather;
import com.selvirel.video.qkdbase.view.QBaseView;

import java.util.Map;

public interface IConcernedWeatherView extends QBaseView {
    void showConcernedWeather(@Nullable Map<String, ConcernedWeather> weatherMap);
}
