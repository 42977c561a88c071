/*
 * Robolectric test of the weather alert banner. After WeatherCityManager is reset to one city, it
 * builds MainActivity and waits for the banner, then checks the banner's title. It taps the
 * banner, builds WeatherAlertActivity from the intent that the tap started, checks the alert title
 * there, and checks that the close button finishes that screen.
 */
package com.selvirel.video.weather.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.view.activity.WeatherAlertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherAlertViewTest {

    @Test
    public void alertBannerOnTheHomeOpensTheAlertList() {
        WeatherCityManager cities = WeatherCityManager.getInstance();
        // The manager is a process-wide singleton: reload it from this test's empty storage.
        cities.getConcernCities();
        cities.loadFocusCity();
        cities.addCity(new CityModel("浦东新区", "310115"));
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until(() -> {
            View banner = main.findViewById(R.id.weather_alertview);
            return banner != null && banner.isShown();
        });
        TextView bannerText = main.findViewById(R.id.weather_alertview).findViewById(R.id.tv_alert);
        // split(" ")[0] keeps only the text before the first space, so anything the banner shows
        // after the title does not affect the check.
        assertEquals("浦东新区气象台发布大风蓝色预警", bannerText.getText().toString().split(" ")[0]);

        main.findViewById(R.id.weather_alertview).performClick();
        // Robolectric does not start activities on its own, so the intent from the banner's click
        // is taken from the application's shadow and built by hand, keeping its extras for
        // WeatherAlertActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        WeatherAlertActivity alerts = Robolectric.buildActivity(WeatherAlertActivity.class, intent).setup().get();
        Wait.until(() -> alerts.findViewById(R.id.tv_alert_title) != null);
        assertEquals("浦东新区气象台发布大风蓝色预警",
                ((TextView) alerts.findViewById(R.id.tv_alert_title)).getText().toString());
        alerts.findViewById(R.id.iv_close).performClick();
        // isFinishing turns true once finish() has been called, which shows the close button ends
        // the alert screen.
        assertTrue(alerts.isFinishing());
    }
}
