/*
 * Answers the SDK's IWeatherServiceProvider queries from WeatherCityManager, registered through
 * QkServiceDeclare. The focus city serves as the "current" city, the default city as the "second"
 * and the located city as the "third". The code getters return an empty string when no city
 * exists, and the info getters return null. Each info getter copies province, city, district, code
 * and default flag into a new WeatherCityInfo.
 */
package com.selvirel.video.weather.provider;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.weather.WeatherUtil;
import com.selvirel.sdk.weather.model.WeatherCityInfo;
import com.selvirel.sdk.weather.model.WeatherCodeInfo;
import com.selvirel.sdk.weather.spi.IWeatherServiceProvider;
import com.selvirel.video.weather.datamanager.WeatherCityManager;

@QkServiceDeclare(api = IWeatherServiceProvider.class)
public class WeatherServiceProviderImpl implements IWeatherServiceProvider {

    @Override
    public String getCurrentDistrictCode() {
        // An empty string, not null, signals that no focus city is set.
        CityModel model = WeatherCityManager.getInstance().getFocusCity();
        return model == null ? "" : model.getDistrictCode();
    }

    @Override
    public String getSecondDistrictCode() {
        // Like getCurrentDistrictCode, but reads the default city.
        CityModel model = WeatherCityManager.getInstance().getDefaultCity();
        return model == null ? "" : model.getDistrictCode();
    }

    @Override
    public WeatherCodeInfo getWeatherCode(int wCode) {
        // Delegates the code-to-info lookup to WeatherUtil.
        return WeatherUtil.getWeatherCodeInfo(wCode);
    }

    @Override
    public WeatherCityInfo getCurrentCityInfo() {
        CityModel cityModel = WeatherCityManager.getInstance().getFocusCity();
        // A new WeatherCityInfo is built on each call. The same field mapping is repeated in the
        // two methods below, so a field added here must be added there too.
        return cityModel == null ? null : new WeatherCityInfo().setProvince(cityModel.province)
                .setCity(cityModel.city).setDistrict(cityModel.district).setDistrictCode(cityModel.districtCode)
                .setDefault(cityModel.isDefault);
    }

    @Override
    public WeatherCityInfo getSecondCityInfo() {
        CityModel cityModel = WeatherCityManager.getInstance().getDefaultCity();
        return cityModel == null ? null : new WeatherCityInfo().setProvince(cityModel.province)
                .setCity(cityModel.city).setDistrict(cityModel.district).setDistrictCode(cityModel.districtCode)
                .setDefault(cityModel.isDefault);
    }

    @Override
    public WeatherCityInfo getThirdCityInfo() {
        // Reads the located city rather than the focus or default city.
        CityModel cityModel = WeatherCityManager.getInstance().getLocatedCity();
        return cityModel == null ? null : new WeatherCityInfo().setProvince(cityModel.province)
                .setCity(cityModel.city).setDistrict(cityModel.district).setDistrictCode(cityModel.districtCode)
                .setDefault(cityModel.isDefault);
    }

    @Override
    public boolean isCityExists(String districtCode) {
        // Returns whatever isCurrentDistrict reports for the given code.
        return WeatherCityManager.getInstance().isCurrentDistrict(districtCode);
    }
}
