package com.selvirel.video.weather.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.weather.model.WeatherInfo;
import com.selvirel.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherPresenterTest {

    // What the view was shown: district code, then the weather (null on failure).
    private final List<Object[]> shown = new ArrayList<>();

    private WeatherPresenter presenter() {
        return new WeatherPresenter((code, info) -> shown.add(new Object[]{code, info}));
    }

    @Test
    public void loadsFromServerThenServesSecondLoadFromCache() {
        // 310117 is not in the data: the server answers with its city's district 310115 (11 degrees).
        presenter().loadWeather("310117");
        assertTrue(shown.isEmpty());
        Wait.until(() -> shown.size() == 1);
        WeatherInfo info = (WeatherInfo) shown.get(0)[1];
        assertEquals("310117", shown.get(0)[0]);
        assertEquals(11, info.getNow().getTemperature());

        presenter().loadWeather("310117");
        assertEquals(2, shown.size());
        assertSame(info, shown.get(1)[1]);
    }

    @Test
    public void staleCacheIsShownAtOnceThenRefreshed() {
        // The repository's own store: the app initialises once per test JVM (Robolectric keeps
        // statics), so its context may be an earlier test's Application.
        HttpConnector.getContext()
                .getSharedPreferences("sdk_weather_cache", Context.MODE_PRIVATE).edit()
                .putString("110106", "{\"districtCode\":\"110106\",\"updateTime\":1}").commit();
        presenter().loadWeather("110106");
        assertEquals(1, shown.size());
        assertFalse(((WeatherInfo) shown.get(0)[1]).isFresh());
        Wait.until(() -> shown.size() == 2);
        WeatherInfo fresh = (WeatherInfo) shown.get(1)[1];
        assertTrue(fresh.isFresh());
        assertEquals(-1, fresh.getNow().getTemperature());
    }

    @Test
    public void unknownDistrictReachesViewAsFailure() {
        presenter().loadWeather("990000");
        Wait.until(() -> shown.size() == 1);
        assertEquals("990000", shown.get(0)[0]);
        assertNull(shown.get(0)[1]);
    }
}
