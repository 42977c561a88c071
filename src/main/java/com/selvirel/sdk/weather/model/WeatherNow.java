/*
 * Holds the current weather of one reply as raw numbers and as display strings, adding a degree
 * sign to the temperature and a percent sign to the humidity.
 */
package com.selvirel.sdk.weather.model;

import java.io.Serializable;

/**
 * Current weather: {"code": 1, "text": "...", "temperature": 20, "humidity": 60,
 * "windDirection": "...", "windScale": "..."}.
 */
public class WeatherNow implements Serializable {

    private int code;
    private String text;
    private int temperature;
    private int humidity;
    private String windDirection;
    private String windScale;

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public int getTemperature() {
        return temperature;
    }

    public String getTemperatureDesc() {
        return temperature + "°";
    }

    public String getHumidityDesc() {
        return humidity + "%";
    }

    /**
     * Direction and scale are returned exactly as the reply carried them.
     */
    public String getWindDesc() {
        return windDirection;
    }

    public String getWindLevelDesc() {
        return windScale;
    }
}
