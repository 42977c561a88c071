/*
 * Lists followed cities. Each row shows the district name, a location marker for the located city,
 * and the current temperature and weather icon. The temperature and icon are looked up by district
 * code in a map supplied through setWeatherMap. When the map is absent or has no entry for a city,
 * that row hides its temperature and icon. setWeatherMap redraws every row, so weather can arrive
 * after the city list.
 */
package com.selvirel.video.weather.view.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.weather.WeatherUtil;
import com.selvirel.sdk.weather.model.ConcernedWeather;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.LocationManager;

import java.util.List;
import java.util.Map;

public class ConcernedCitiesAdapter extends BaseQuickAdapter{

    /**
     * Keyed by districtCode and null until setWeatherMap is called; both lookups treat null as "no
     * weather".
     */
    Map<String, ConcernedWeather> weatherMap;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Each item is cast to CityModel; other item types throw.
        bindCity(helper, (CityModel) item);
    }

    public ConcernedCitiesAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindCity(BaseViewHolder helper, CityModel item) {
        helper.setText(R.id.tv_city, item.district);
        CityModel locateCity = LocationManager.locateCity();
        // In this library setGone's flag means visible, so the marker shows only when the row's
        // district code equals the located city's.
        if (locateCity != null && TextUtils.equals(locateCity.districtCode, item.districtCode)) {
            helper.setGone(R.id.iv_location, true);
        } else {
            helper.setGone(R.id.iv_location, false);
        }
        String temperature = getTemperature2(item.districtCode);
        if (TextUtils.isEmpty(temperature)) {
            // Without a temperature the view holds a "--℃" placeholder but is made invisible,
            // keeping its space so the row layout does not shift.
            helper.setText(R.id.tv_temperature, "--℃");
            helper.setVisible(R.id.tv_temperature, false);
        } else {
            // The unit is appended here because getTemperature2 returns the raw value.
            helper.setText(R.id.tv_temperature, temperature + "℃");
            helper.setVisible(R.id.tv_temperature, true);
        }
        String weatherIcon = getWeatherIcon(item.districtCode);
        if (TextUtils.isEmpty(weatherIcon)) {
            helper.setVisible(R.id.iv_weather, false);
        } else {
            helper.setVisible(R.id.iv_weather, true);
            SimpleDraweeView imageView = helper.getView(R.id.iv_weather);
            imageView.setImageURI(weatherIcon);
        }
    }

    private String getWeatherIcon(String districtCode) {
        try {
            if (weatherMap != null) {
                ConcernedWeather concernedWeather = weatherMap.get(districtCode);
                if (concernedWeather != null && concernedWeather.getWeather_now() != null) {
                    // The weather code string is parsed to an int and mapped through WeatherUtil
                    // to an icon; a non-numeric code or any other exception falls through to null,
                    // which hides the icon.
                    return WeatherUtil.getWeatherType(Integer.parseInt(concernedWeather.getWeather_now().getCode())).getIcon();
                }
            }
        } catch (Exception e) {
            // an unparsable weather code means no icon
        }
        return null;
    }

    private String getTemperature2(String districtCode) {
        if (weatherMap != null) {
            ConcernedWeather concernedWeather = weatherMap.get(districtCode);
            if (concernedWeather != null && concernedWeather.getWeather_now() != null) {
                // Returns the temperature text as stored, with no unit and no parsing, so an empty
                // string is treated like a missing value by the caller.
                return concernedWeather.getWeather_now().getTemperature();
            }
        }
        return null;
    }

    public void setWeatherMap(Map<String, ConcernedWeather> weatherMap) {
        this.weatherMap = weatherMap;
        // All rows rebind, because any city's weather may have changed.
        notifyDataSetChanged();
    }
}
