package com.selvirel.sdk.weather;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * Answer of a weather request: type 1 weather of one district (data WeatherInfo, ext the district
 * code), type 2 weather of the followed cities (data Map of district code to ConcernedWeather).
 */
public class WeatherEvent extends BaseNetworkEvent {

    public WeatherEvent() {
    }

    public WeatherEvent(int type, Object ext) {
        this.type = type;
        this.ext = ext;
    }
}
