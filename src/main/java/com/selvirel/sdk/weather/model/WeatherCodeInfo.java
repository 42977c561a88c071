package com.selvirel.sdk.weather.model;

/**
 * What a weather code stands for: its text and icon.
 */
public class WeatherCodeInfo {

    private final int code;
    private final String text;
    private final String icon;

    public WeatherCodeInfo(int code, String text, String icon) {
        this.code = code;
        this.text = text;
        this.icon = icon;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }
}
