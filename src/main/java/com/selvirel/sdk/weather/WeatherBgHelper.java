package com.selvirel.sdk.weather;

import com.selvirel.sdk.network.HttpConnector;

/**
 * Background pictures per weather code, served by the backend at weather/bg/{code}.jpg.
 */
public class WeatherBgHelper {

    public static String getBgUrl(int weatherCode) {
        return HttpConnector.getBaseUrl() + "weather/bg/" + weatherCode + ".jpg";
    }
}
