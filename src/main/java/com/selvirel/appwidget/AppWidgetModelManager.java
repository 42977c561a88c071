/*
 * Builds the data that the weather widget displays. loadWidgetModel chooses a city (the located
 * one if it has a district code, else the default), asks WeatherRepository for its weather and
 * turns that into an AppWidgetModel. A fresh model is written to MMKV; when no weather info comes
 * back, the last written model is read instead. On both paths the video list is attached last,
 * after the cache write or read.
 */
package com.selvirel.appwidget;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.norvarel.framework.core.utils.MmkvUtil;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.weather.WeatherRepository;
import com.selvirel.sdk.weather.WeatherUtil;
import com.selvirel.sdk.weather.model.WeatherDay;
import com.selvirel.sdk.weather.model.WeatherInfo;
import com.selvirel.sdk.weather.model.WeatherNow;
import com.selvirel.video.weather.datamanager.WeatherCityManager;

public class AppWidgetModelManager {

    private AppWidgetModelManager() {
    }

    public static AppWidgetModelManager getInstance() {
        // Double-checked locking: the volatile field makes the built instance visible to other
        // threads before they skip the lock.
        if (instance == null) {
            synchronized (AppWidgetModelManager.class) {
                if (instance == null) {
                    instance = new AppWidgetModelManager();
                }
            }
        }

        return instance;
    }

    private static volatile AppWidgetModelManager instance;

    @Nullable
    public AppWidgetModel loadWidgetModel() {
        CityModel currentCity = getCurrentCity();
        // Also returns null when the fallback default city has no district code, and AppWidgetView
        // then leaves its views unchanged.
        if (!isValidCity(currentCity)) {
            Log.i("WY_WIDGET", "no validate city");
            return null;
        }
        WeatherInfo weatherInfo = WeatherRepository.getInstance().getWeatherInfo(currentCity.districtCode);
        AppWidgetModel appWidgetModel = buildWidgetModel(weatherInfo);
        if (appWidgetModel != null) {
            // position and isFromLocating are set here rather than in buildWidgetModel, because
            // only this method knows the city.
            appWidgetModel.position = currentCity.district;
            appWidgetModel.isFromLocating = isLocatedCity(currentCity);
            Log.i("WY_WIDGET", "isFromLocating:" + appWidgetModel.isFromLocating);
            MmkvUtil.getInstance().putObject("weather", "key_app_widget_model", appWidgetModel);
        } else {
            // This is null when nothing has been cached yet, and the method then returns null.
            appWidgetModel = MmkvUtil.getInstance().getObject("weather", "key_app_widget_model", AppWidgetModel.class);
            Log.i("WY_WIDGET", "use cached widgetmodel");
        }
        if (appWidgetModel != null) {
            // Attached after the cache write, so the stored copy is written before the videos are
            // added; videos are reloaded on every call.
            appWidgetModel.videoItemModels = AppWidgetVideoModelsManager.getInstance().loadVideoItems();
        }
        return appWidgetModel;
    }

    public void saveWidgetModel(AppWidgetModel model) {
        if (model == null) {
            return;
        }
        MmkvUtil.getInstance().putObject("weather", "key_app_widget_model", model);
    }

    @Nullable
    private AppWidgetModel buildWidgetModel(WeatherInfo weatherInfo) {
        if (weatherInfo == null) {
            return null;
        }
        AppWidgetModel appWidgetModel = new AppWidgetModel();
        WeatherNow weatherNow = weatherInfo.getNow();
        // With no current conditions, temp and the text fields stay null and weatherCode stays 0.
        if (weatherNow != null) {
            appWidgetModel.temp = "" + weatherNow.getTemperature();
            appWidgetModel.weatherDes = weatherNow.getText();
            appWidgetModel.windDes = weatherNow.getWindDesc();
            appWidgetModel.windLevel = weatherNow.getWindLevelDesc();
            appWidgetModel.weatherCode = weatherNow.getCode();
        }
        WeatherDay todayWeather = weatherInfo.getTodayWeather();
        if (todayWeather != null) {
            if (todayWeather.getAqi() != null) {
                // aqi stays null when today's forecast or its AQI is missing.
                appWidgetModel.aqi = WeatherUtil.formatAqi(todayWeather.getAqi().getAqi());
            }
        }
        return appWidgetModel;
    }

    @Nullable
    private CityModel getCurrentCity() {
        CityModel locatedCity = WeatherCityManager.getInstance().getLocatedCity();
        if (!isValidCity(locatedCity)) {
            locatedCity = WeatherCityManager.getInstance().getDefaultCity();
        }
        return locatedCity;
    }

    private boolean isLocatedCity(CityModel model) {
        if (!isValidCity(model)) {
            return false;
        }
        CityModel locatedCity = WeatherCityManager.getInstance().getLocatedCity();
        if (!isValidCity(locatedCity)) {
            return false;
        }
        // True only when the displayed city is the located one by district code; a default city
        // gives false unless its code matches.
        return TextUtils.equals(model.districtCode, locatedCity.districtCode);
    }

    private boolean isValidCity(CityModel model) {
        // A city counts only if it exists and has a non-empty district code.
        return model != null && !TextUtils.isEmpty(model.districtCode);
    }

}
