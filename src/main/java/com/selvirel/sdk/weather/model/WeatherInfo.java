package com.selvirel.sdk.weather.model;

import java.io.Serializable;
import java.util.List;

/**
 * Weather of one district, the "data" of GET weather/info:
 * {"districtCode", "now": WeatherNow, "air": WeatherAir, "airDays": [WeatherAir],
 * "forecastDays": [WeatherDay], "forecastHours": [WeatherHour], "suggestion": WeatherSuggestion,
 * "alerts": [WeatherAlert]}. updateTime is set when the reply arrives.
 */
public class WeatherInfo implements Serializable {

    /** Cached weather younger than this is fresh. */
    public static final long FRESH_MILLIS = 10 * 60 * 1000L;

    private String districtCode;
    private WeatherNow now;
    private WeatherAir air;
    private List<WeatherAir> airDays;
    private List<WeatherDay> forecastDays;
    private List<WeatherHour> forecastHours;
    private WeatherSuggestion suggestion;
    private List<WeatherAlert> alerts;
    private long updateTime;

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public WeatherNow getNow() {
        return now;
    }

    public WeatherAir getAir() {
        return air;
    }

    public List<WeatherAir> getAirDays() {
        return airDays;
    }

    public List<WeatherDay> getForecastDays() {
        return forecastDays;
    }

    public List<WeatherHour> getForecastHours() {
        return forecastHours;
    }

    public WeatherSuggestion getSuggestion() {
        return suggestion;
    }

    public List<WeatherAlert> getWeatherAlerts() {
        return alerts;
    }

    /** Today's entry of the forecast, or null. */
    public WeatherDay getTodayWeather() {
        if (forecastDays == null) {
            return null;
        }
        for (WeatherDay day : forecastDays) {
            if (day != null && day.isToday()) {
                return day;
            }
        }
        return null;
    }

    public ChineseCalendar getTodayChineseCalendar() {
        WeatherDay today = getTodayWeather();
        return today == null ? null : today.getChineseCalendar();
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /** Fetched less than FRESH_MILLIS ago. */
    public boolean isFresh() {
        long age = System.currentTimeMillis() - updateTime;
        return updateTime > 0 && age >= 0 && age < FRESH_MILLIS;
    }
}
