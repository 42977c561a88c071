package com.selvirel.util.location;

/**
 * One resolved device location: the district's administrative code (cityCode), its city and
 * district names, and the area (aoi) and place (poi) names at the spot.
 */
public class MapLocationModel {
    private String cityCode;
    private String city;
    private String district;
    private String aoiName;
    private String poiName;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }
}
