/*
 * View contract that receives one district's weather; weatherInfo may be null while districtCode
 * still names the district.
 */
package com.selvirel.video.weather.view;

import android.support.annotation.Nullable;

import com.selvirel.sdk.weather.model.WeatherInfo;
import com.selvirel.video.qkdbase.view.QBaseView;

public interface IWeatherView extends QBaseView {
    void showWeather(String districtCode, @Nullable WeatherInfo weatherInfo);
}
