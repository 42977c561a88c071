package com.selvirel.sdk.weather.spi;

import com.selvirel.sdk.weather.model.WeatherCityInfo;
import com.selvirel.sdk.weather.model.WeatherCodeInfo;

/**
 * Weather facts the weather module offers to other modules (looked up through QKServiceManager).
 */
public interface IWeatherServiceProvider {

    /** District code of the focus city, "" when none. */
    String getCurrentDistrictCode();

    /** District code of the default city, "" when none. */
    String getSecondDistrictCode();

    WeatherCodeInfo getWeatherCode(int code);

    /** The focus city, or null. */
    WeatherCityInfo getCurrentCityInfo();

    /** The default city, or null. */
    WeatherCityInfo getSecondCityInfo();

    /** The located city, or null. */
    WeatherCityInfo getThirdCityInfo();

    boolean isCityExists(String districtCode);
}
