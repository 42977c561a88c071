package com.selvirel.sdk.weather;

import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.weather.service.WeatherService;

/**
 * Short weather of the followed cities. A request answers with a WeatherEvent of type 2 whose
 * data is a Map from district code to ConcernedWeather and whose ext is the requested codes.
 */
public class ConcernedWeatherRepository {

    public static final int TYPE_CONCERNED_WEATHER = 2;

    private static volatile ConcernedWeatherRepository instance;

    public static ConcernedWeatherRepository getInstance() {
        if (instance == null) {
            synchronized (ConcernedWeatherRepository.class) {
                if (instance == null) {
                    instance = new ConcernedWeatherRepository();
                }
            }
        }
        return instance;
    }

    /** districtCodes: one code or several joined by commas. */
    public EMRequest requestConcernedWeather(String districtCodes) {
        return HttpConnector.send(WeatherService.getConcernedWeather(districtCodes),
                new WeatherEvent(TYPE_CONCERNED_WEATHER, districtCodes),
                body -> body.getData());
    }
}
