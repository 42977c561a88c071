/*
 * Holds a city as other modules pass it around. Every setter returns this, so a city can be built
 * in one chained expression. The district code is the only field with a getter, so it is the only
 * one other code can read back.
 */
package com.selvirel.sdk.weather.model;

/**
 * A city as other modules see it; setters chain.
 */
public class WeatherCityInfo {

    private String province;
    private String city;
    private String district;
    private String districtCode;
    /**
     * Set through setDefault, which returns this like the other setters.
     */
    private boolean isDefault;

    public WeatherCityInfo setProvince(String province) {
        this.province = province;
        return this;
    }

    public WeatherCityInfo setCity(String city) {
        this.city = city;
        return this;
    }

    public WeatherCityInfo setDistrict(String district) {
        this.district = district;
        return this;
    }

    public WeatherCityInfo setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
        return this;
    }

    public WeatherCityInfo setDefault(boolean isDefault) {
        this.isDefault = isDefault;
        return this;
    }

    public String getDistrictCode() {
        return districtCode;
    }
}
