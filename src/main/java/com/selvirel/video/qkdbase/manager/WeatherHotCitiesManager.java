/*
 * Reads the remotely configured hot-city list, stored as one JSON array under a single preference
 * key, and parses it with Gson on each call. A missing value, an empty value and a JSON null all
 * give a new empty list, so callers get a list they can change without touching what is stored.
 */
package com.selvirel.video.qkdbase.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot cities configured remotely (kept in preferences as JSON); empty when none were sent.
 */
public class WeatherHotCitiesManager {

    private static final String KEY_HOT_CITIES = "key_weather_hot_cities";

    private static volatile WeatherHotCitiesManager instance;

    public static WeatherHotCitiesManager getInstance() {
        if (instance == null) {
            synchronized (WeatherHotCitiesManager.class) {
                if (instance == null) {
                    instance = new WeatherHotCitiesManager();
                }
            }
        }
        return instance;
    }

    public List<CityModel> getHotCities() {
        String json = SpUtil.getString(KEY_HOT_CITIES, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // The TypeToken keeps the element type at runtime so Gson builds CityModel objects; a
        // malformed string makes Gson throw, and nothing here catches it.
        List<CityModel> cities = new Gson().fromJson(json, new TypeToken<List<CityModel>>() {
        }.getType());
        return cities != null ? cities : new ArrayList<>();
    }
}
