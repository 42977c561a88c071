package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;
import com.selvirel.video.weather.view.activity.AqiActivity;
import com.selvirel.video.weather.view.activity.ConcernedCitiesActivity;
import com.selvirel.video.weather.view.activity.FakeCleanBackgroundPopActivity;
import com.selvirel.video.weather.view.activity.SelectCityActivity;
import com.selvirel.video.weather.view.activity.WeatherAlertActivity;
import com.selvirel.video.weather.view.activity.WeatherChargingActivity;
import com.selvirel.video.weather.view.fragment.WeatherAqiFragment;
import com.selvirel.video.weather.view.fragment.WeatherFutureFragment;
import com.selvirel.video.weather.view.fragment.WeatherHomeFragment;

import java.util.Map;

public class Module_qkdweatherRouteTable implements RouteTable {

    public Module_qkdweatherRouteTable() {
    }

    @Override
    public void handle(Map<String, Class<?>> table) {
        table.put("qkan://app/weather_activity_charging", WeatherChargingActivity.class);
        table.put("qkan://app/fragment/weather_fragment_home", WeatherHomeFragment.class);
        table.put("qkan://app/weather_activity_concernedcities", ConcernedCitiesActivity.class);
        // The key "weather_fragment_more" opens WeatherFutureFragment; the key and the class name
        // differ.
        table.put("qkan://app/fragment/weather_fragment_more", WeatherFutureFragment.class);
        table.put("qkan://app/fragment/weather_fragment_aqi", WeatherAqiFragment.class);
        table.put("qkan://app/weather_activity_alert", WeatherAlertActivity.class);
        table.put("qkan://app/weather_activity_aqi", AqiActivity.class);
        table.put("qkan://app/weather_activity_selectcity", SelectCityActivity.class);
        // The key "fake_clean_activity_background_pop" opens FakeCleanBackgroundPopActivity.
        table.put("qkan://app/fake_clean_activity_background_pop", FakeCleanBackgroundPopActivity.class);
    }
}
