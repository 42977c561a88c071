/*
 * Follows two cities with Pudong focused and starts MainActivity so that each city's page loads
 * weather into WeatherRepository. It then drains every service start Robolectric recorded and
 * collects area and temperature from each PermanentNotificationService intent. The set must hold
 * only the focused city's entry.
 */
package com.selvirel.video.weather.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.weather.WeatherRepository;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.model.WeatherNotifyModel;
import com.selvirel.video.qkdbase.service.PermanentNotificationService;
import com.selvirel.video.weather.datamanager.WeatherCityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WeatherPushUtilsTest {

    /** Both followed cities' pages load weather; only the focused city's reaches the notification. */
    @Test
    public void onlyTheFocusedCityIsNotified() {
        CityModel pudong = new CityModel("浦东新区", "310115");
        WeatherCityManager.getInstance().addCity(pudong);
        WeatherCityManager.getInstance().addCity(new CityModel("朝阳区", "110105"));
        WeatherCityManager.getInstance().setFocusCity(pudong);
        Application app = RuntimeEnvironment.getApplication();
        // Pages left open by earlier tests (Robolectric keeps app statics) follow the added city.
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting on both cached entries means both pages have finished loading, so a missing
        // Chaoyang notification reflects the focus rule rather than timing.
        Wait.until(() -> WeatherRepository.getInstance().getCachedWeatherInfo("110105") != null
                && WeatherRepository.getInstance().getCachedWeatherInfo("310115") != null);

        Set<String> notified = new HashSet<>();
        Intent intent;
        // getNextStartedService removes each intent as it returns it, so the loop stops at null
        // after seeing every start since the clear; other services are skipped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (PermanentNotificationService.class.getName().equals(intent.getComponent().getClassName())) {
                WeatherNotifyModel model = intent.getParcelableExtra("model");
                notified.add(model.getArea() + " " + model.getTemperature());
            }
        }
        // A set collapses repeated pushes of the same text, so several notifications for Pudong
        // still pass, but any for 110105 fails.
        assertEquals(Collections.singleton("浦东新区 11°"), notified);
    }
}
