package com.selvirel.sdk.config.model;

import com.selvirel.sdk.weather.model.WeatherSuggestion;
import java.util.List;

/**
 * Ad entries of the weather pages: {"lifeIndexAdMenus": [WeatherSuggestion.Item]}.
 */
public class WeatherAdMenus {

    private List<WeatherSuggestion.Item> lifeIndexAdMenus;

    public List<WeatherSuggestion.Item> getLifeIndexAdMenus() {
        return lifeIndexAdMenus;
    }
}
