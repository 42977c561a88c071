/*
 * Contract for the followed weather cities, the focused city and the default city. It covers
 * reads, inserts at a position or at the end, removal, limits, and saving the list and focus.
 */
package com.selvirel.video.weather.datamanager;

import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.video.weather.model.ConcernCitiesModel;

import java.util.ArrayList;

public interface IWeatherCityService {

    /**
     * getConcernCities rereads storage, while getConcernCitiesCopy only copies what is held in
     * memory.
     */
    ConcernCitiesModel getConcernCities();

    void saveConcernCities();

    ConcernCitiesModel getConcernCitiesCopy();

    ArrayList<CityModel> getCityList();

    void appendCity(CityModel cityModel, boolean isLocatedFromService);

    void addCity(CityModel cityModel);

    boolean hasCities();

    CityModel loadFocusCity();

    void saveFocusCity();

    void setFocusCity(CityModel cityModel);

    CityModel getFocusCity();

    CityModel getDefaultCity();

    CityModel getLocatedCity();

    boolean isCurrentDistrict(String cityId);

    void insertLocatedCity(int index, CityModel cityModel, boolean isLocatedFromService);

    void insertCity(int index, CityModel cityModel);

    void removeCity(CityModel cityModel);

    void setDefaultCity(CityModel cityModel);

    boolean containsCity(CityModel cityModel);

    boolean canAddCity();
}
