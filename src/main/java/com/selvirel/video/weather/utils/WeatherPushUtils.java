/*
 * Builds a weather notification from a WeatherInfo and shows it through PushHelperWrapper, but
 * only for the city the user currently focuses on. Air quality and current conditions are each
 * filled only when present, so a notification may carry just the area name. Before showing, the
 * notify ad from AdMenusConfig is handed to NotifyAdManager.
 */
package com.selvirel.video.weather.utils;

import com.selvirel.sdk.config.AdMenusConfig;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.weather.WeatherUtil;
import com.selvirel.sdk.weather.model.WeatherAir;
import com.selvirel.sdk.weather.model.WeatherInfo;
import com.selvirel.sdk.weather.model.WeatherNow;
import com.selvirel.video.qkdbase.model.WeatherNotifyModel;
import com.selvirel.video.qkdbase.util.NotifyAdManager;
import com.selvirel.video.qkdbase.util.PushHelperWrapper;
import com.selvirel.video.weather.datamanager.WeatherCityManager;

public final class WeatherPushUtils {

    public static void pushWeatherNotification(WeatherInfo weatherInfo) {
        CityModel selectedCity = WeatherCityManager.getInstance().getFocusCity();
        // Does nothing when no city is focused or when the data belongs to another district; the
        // focused city's districtCode must be non-null here.
        if (selectedCity == null || !selectedCity.districtCode.equals(weatherInfo.getDistrictCode())) {
            return;
        }
        WeatherNotifyModel weatherNotifyModel = new WeatherNotifyModel();
        WeatherAir air = weatherInfo.getAir();
        WeatherNow now = weatherInfo.getNow();
        if (air != null) {
            // The label joins the AQI level text and the raw AQI value, separated by spaces.
            weatherNotifyModel.setAirQuality("空气质量 " + WeatherUtil.getAqiLevel(air.getAqi()) + " " + air.getAqi());
        }
        weatherNotifyModel.setArea(selectedCity.district);
        if (now != null) {
            weatherNotifyModel.setStatusImg(WeatherUtil.getWeatherType(now.getCode()).getIcon());
            weatherNotifyModel.setDescription(now.getText());
            weatherNotifyModel.setTemperature(now.getTemperatureDesc());
        }
        NotifyAdManager.getInstance().setNotifyAd(AdMenusConfig.getInstance().getNotifyAd());
        PushHelperWrapper.getInstance().showWeatherNotification(weatherNotifyModel);
    }
}
