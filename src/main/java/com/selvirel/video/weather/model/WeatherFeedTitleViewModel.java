/*
 * Exposes a chosen city and its current weather conditions as LiveData for a feed title. Both
 * values come only from the caller or from the repository's cache; no network request is made
 * here.
 */
package com.selvirel.video.weather.model;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.weather.WeatherRepository;
import com.selvirel.sdk.weather.model.WeatherInfo;
import com.selvirel.sdk.weather.model.WeatherNow;

public class WeatherFeedTitleViewModel extends ViewModel {

    private MutableLiveData<CityModel> city = new MutableLiveData<>();

    private MutableLiveData<WeatherNow> weather = new MutableLiveData<>();

    public LiveData<CityModel> getCity() {
        return city;
    }

    public LiveData<WeatherNow> getWeather() {
        return weather;
    }

    /**
     * A null city is ignored and the previous value is kept; setValue requires the main thread.
     */
    public void setCity(CityModel city) {
        if (city != null) {
            this.city.setValue(city);
        }
    }

    /**
     * An empty or null code returns at once; a cache miss, or a cached entry without current
     * conditions, leaves the previous weather value unchanged.
     */
    public void loadWeather(String districtCode) {
        if (TextUtils.isEmpty(districtCode)) {
            return;
        }
        WeatherInfo weatherInfo = WeatherRepository.getInstance().getCachedWeatherInfo(districtCode);
        if (weatherInfo != null && weatherInfo.getNow() != null) {
            weather.setValue(weatherInfo.getNow());
        }
    }
}
