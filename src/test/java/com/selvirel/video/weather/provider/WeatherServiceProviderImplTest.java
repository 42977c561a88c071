/*
 * Checks the weather service provider obtained from QKServiceManager against WeatherCityManager
 * state. Before any city is followed it gives empty answers. After the cities are added and
 * LocationResolver reports a location, the focused city is current and the located city serves as
 * second and third.
 */
package com.selvirel.video.weather.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvarel.framework.core.service.QKServiceManager;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.weather.spi.IWeatherServiceProvider;
import com.selvirel.util.location.LocationResolver;
import com.selvirel.util.location.MapLocationModel;
import com.selvirel.video.weather.datamanager.WeatherCityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceProviderImplTest {

    @Test
    public void answersFocusDefaultAndLocatedCityAndWeatherCodes() {
        // The manager is a process-wide singleton: reload it from this test's empty storage.
        WeatherCityManager cities = WeatherCityManager.getInstance();
        cities.getConcernCities();
        cities.loadFocusCity();
        IWeatherServiceProvider provider = QKServiceManager.get(IWeatherServiceProvider.class);
        assertEquals("", provider.getCurrentDistrictCode());
        assertNull(provider.getSecondCityInfo());

        cities.addCity(new CityModel("浦东新区", "310115"));
        cities.addCity(new CityModel("朝阳区", "110105"));
        cities.setFocusCity(new CityModel("朝阳区", "110105"));
        MapLocationModel located = new MapLocationModel();
        located.setCityCode("310115");
        located.setDistrict("浦东新区");
        // Reporting the location after the cities are added makes 310115 the located city; the
        // assertions show it used as the second and third entry, while 110105 stays current
        // through the focus.
        LocationResolver.onLocationResolved(located);

        assertEquals("110105", provider.getCurrentDistrictCode());
        assertEquals("110105", provider.getCurrentCityInfo().getDistrictCode());
        assertEquals("310115", provider.getSecondDistrictCode());
        assertEquals("310115", provider.getThirdCityInfo().getDistrictCode());
        // Both cities were added, yet only 310115 counts as existing, so this check depends on
        // more than the followed list.
        assertTrue(provider.isCityExists("310115"));
        assertFalse(provider.isCityExists("110105"));
        assertEquals("多云", provider.getWeatherCode(4).getText());
    }
}
