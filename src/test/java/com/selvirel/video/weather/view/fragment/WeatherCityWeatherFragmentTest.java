package com.selvirel.video.weather.view.fragment;

import static org.junit.Assert.assertEquals;

import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.test.Wait;
import com.selvirel.util.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.weather.datamanager.WeatherCityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherCityWeatherFragmentTest {

    @Test
    public void failedLoadOnWeatherHomeShowsNetworkErrorToast() {
        WeatherCityManager cities = WeatherCityManager.getInstance();
        // The manager is a process-wide singleton: reload it from this test's empty storage.
        cities.getConcernCities();
        cities.loadFocusCity();
        // A district the server does not know: it answers with an error.
        cities.addCity(new CityModel("未知", "990000"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
