package com.selvirel.sdk.weather;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.weather.model.WeatherInfo;
import com.selvirel.sdk.weather.service.WeatherService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Weather per district: a cache (memory, then the "sdk_weather_cache" preferences) and requests
 * to the backend. A request answers with a WeatherEvent of type 1 whose ext is the district code
 * and whose data is the WeatherInfo; a good answer also refreshes the cache.
 */
public class WeatherRepository {

    public static final int TYPE_WEATHER_INFO = 1;

    private static final String PREFS = "sdk_weather_cache";

    private static volatile WeatherRepository instance;

    private final Map<String, WeatherInfo> memory = new ConcurrentHashMap<>();

    public static WeatherRepository getInstance() {
        if (instance == null) {
            synchronized (WeatherRepository.class) {
                if (instance == null) {
                    instance = new WeatherRepository();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = HttpConnector.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The cached weather of the district (fresh or not), or null. */
    public WeatherInfo getCachedWeatherInfo(String districtCode) {
        if (districtCode == null) {
            return null;
        }
        WeatherInfo info = memory.get(districtCode);
        if (info != null) {
            return info;
        }
        SharedPreferences prefs = prefs();
        String json = prefs == null ? null : prefs.getString(districtCode, null);
        if (json == null) {
            return null;
        }
        try {
            info = HttpConnector.getGson().fromJson(json, WeatherInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
        if (info != null) {
            memory.put(districtCode, info);
        }
        return info;
    }

    /** The weather known for the district without asking the network, or null. */
    public WeatherInfo getWeatherInfo(String districtCode) {
        return getCachedWeatherInfo(districtCode);
    }

    private void save(String districtCode, WeatherInfo info) {
        memory.put(districtCode, info);
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(districtCode, HttpConnector.getGson().toJson(info)).apply();
        }
    }

    /** Asks the backend for the district's weather; answers with WeatherEvent type 1. */
    public EMRequest requestWeatherInfo(final String districtCode) {
        return HttpConnector.send(WeatherService.getWeatherInfo(districtCode),
                new WeatherEvent(TYPE_WEATHER_INFO, districtCode),
                body -> {
                    WeatherInfo info = body.getData();
                    if (info == null) {
                        return null;
                    }
                    if (info.getDistrictCode() == null) {
                        info.setDistrictCode(districtCode);
                    }
                    info.setUpdateTime(System.currentTimeMillis());
                    save(districtCode, info);
                    return info;
                });
    }

    /** Refreshes the district's weather; the answer comes as WeatherEvent type 1. */
    public void requestWeather(String districtCode) {
        requestWeatherInfo(districtCode);
    }
}
