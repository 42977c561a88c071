package com.selvirel.sdk.weather.model;

import java.io.Serializable;

/**
 * Short weather of a followed city, a value of the map in GET weather/concerned:
 * {"weather_now": {"code": "1", "text": "...", "temperature": "20"}}.
 */
public class ConcernedWeather implements Serializable {

    private WeatherNowBean weather_now;

    public WeatherNowBean getWeather_now() {
        return weather_now;
    }

    public static class WeatherNowBean implements Serializable {
        private String code;
        private String text;
        private String temperature;

        public String getCode() {
            return code;
        }

        public String getText() {
            return text;
        }

        public String getTemperature() {
            return temperature;
        }
    }
}
