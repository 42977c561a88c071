/*
 * Room data-access interface over the weather_district_id table: lists all districts, searches for
 * a substring across province, city and district, and looks one up by exact district code.
 */
package com.selvirel.video.weather.model;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.selvirel.sdk.config.model.CityModel;

import java.util.List;

@Dao
public interface CityDao {

    @Query("SELECT * FROM weather_district_id")
    public List<CityModel> getAllCities();

    /**
     * The same content value is matched against each of the three columns, and a row matches if
     * any of them contains it.
     */
    @Query("SELECT * FROM weather_district_id WHERE (province LIKE '%' || :content || '%') OR (city LIKE '%' || :content || '%') OR (district LIKE '%' || :content || '%')")
    public List<CityModel> searchCities(String content);

    /**
     * Returns null when no row has the code.
     */
    @Query("SELECT * FROM weather_district_id WHERE (districtcode ==:districtCode)")
    public CityModel getCityByDistrictCode(String districtCode);
}
