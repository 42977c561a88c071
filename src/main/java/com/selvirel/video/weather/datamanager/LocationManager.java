/*
 * Turns the resolver's current location into a CityModel holding only the district name and code,
 * and routes code lookups to CityDataBaseManager.
 */
package com.selvirel.video.weather.datamanager;

import android.text.TextUtils;

import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.util.location.LocationResolver;

public class LocationManager {

    public static CityModel locateCity() {
        String[] location = LocationResolver.getLocationInfo();
        // Index 1 holds the district code and index 2 the name; a shorter array, or an empty code
        // or name, yields null. For example, a two-element array gives null.
        if (location != null && location.length >= 3) {
            String districtCode = location[1];
            String districtName = location[2];
            if (!TextUtils.isEmpty(districtCode) && !TextUtils.isEmpty(districtName)) {
                CityModel model = new CityModel(districtName, districtCode);
                return model;
            }
        }
        return null;
    }

    /**
     * 通过城市编码搜索城市信息
     * @param cityCode 城市编码
     * @param callback 查询结果
     */
    public static void queryCityByCode(String cityCode, CityDataBaseManager.CityDataBaseCallback callback) {
        CityDataBaseManager.queryCity(cityCode, callback);
    }

}
