/*
 * Opens the air-quality page in two ways, each after reloading the city manager and seeding
 * Pudong. The first way uses the fragment route inside the generic fragment container and the
 * second uses the page's own activity route. Both wait for the served AQI value 62 in the page's
 * RecyclerView. The first test also fetches the cold-start config beforehand and checks that the
 * detail entry starts a web page whose extra_web_url ends in h5/aqi.
 */
package com.selvirel.video.weather.view.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.test.Wait;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.FragmentContainerActivity;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.view.activity.AqiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherAqiFragmentTest {

    @Test
    public void aqiPageShowsTodaysAirAndOpensTheDetailPage() {
        WeatherCityManager cities = WeatherCityManager.getInstance();
        // The manager is a process-wide singleton: reload it from this test's empty storage.
        cities.getConcernCities();
        // Both reloads run before addCity, so Pudong is added to freshly loaded state and becomes
        // the only followed city.
        cities.loadFocusCity();
        cities.addCity(new CityModel("浦东新区", "310115"));
        Application app = RuntimeEnvironment.getApplication();
        // The detail page's address comes with the cold-start config.
        QkdApi.configApi().requestColdStart("", "", "", "", "");
        // The cold-start request is called with five empty strings, and the test goes on only once
        // key_h5_url_body is stored in SpUtil.
        Wait.until(() -> SpUtil.contains("key_h5_url_body"));
        // As AirQualityView opens it: the fragment route inside the container.
        Bundle bundle = new Bundle();
        // The container picks its fragment from the fragment_route extra; the router only queues
        // the intent, which the next lines pop and build.
        bundle.putString("fragment_route", "qkan://app/fragment/weather_fragment_aqi");
        Router.build("qkan://app/fragment_container").with(bundle).go(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent)
                .setup().get();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The rows appear only after the data arrives, so both the detail entry and the value are
        // polled. findViewById on the list returns the first matching view, so only the first
        // card's value is checked.
        Wait.until(() -> list.findViewById(R.id.tvDetail) != null
                && "62".equals(((TextView) list.findViewById(R.id.tvValue)).getText().toString()));
        list.findViewById(R.id.tvDetail).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        // The click queues a web intent; endsWith accepts any host in front of the h5 path.
        assertTrue(web.getStringExtra("extra_web_url").endsWith("h5/aqi"));
    }

    @Test
    public void aqiActivityRouteHostsTheSamePage() {
        WeatherCityManager cities = WeatherCityManager.getInstance();
        cities.getConcernCities();
        cities.loadFocusCity();
        cities.addCity(new CityModel("浦东新区", "310115"));
        Application app = RuntimeEnvironment.getApplication();
        // This route carries no bundle and no fragment_route extra; finding the same list id and
        // the value 62 shows the same page is hosted.
        Router.build("qkan://app/weather_activity_aqi").go(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        AqiActivity activity = Robolectric.buildActivity(AqiActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Wait.until(() -> list.findViewById(R.id.tvValue) != null
                && "62".equals(((TextView) list.findViewById(R.id.tvValue)).getText().toString()));
    }
}
