/*
 * Shows cached weather first, then requests fresh data when there is no cache or the cache is
 * stale. The network result arrives as a type-1 WeatherEvent on the main thread and is matched by
 * requestId before reaching the view.
 */
package com.selvirel.video.weather.presenter;

import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.weather.WeatherEvent;
import com.selvirel.sdk.weather.WeatherRepository;
import com.selvirel.sdk.weather.model.WeatherInfo;
import com.selvirel.video.qkdbase.load.QBasePresenter;
import com.selvirel.video.weather.utils.WeatherPushUtils;
import com.selvirel.video.weather.view.IWeatherView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherPresenter extends QBasePresenter<IWeatherView> {

    private EMRequest request;

    public WeatherPresenter(IWeatherView view) {
        super(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WeatherEvent event) {
        if (event.type != 1) {
            return;
        }
        // Only the latest request counts, because each load replaces request; older responses are
        // discarded.
        if (request == null || request.requestId != event.requestId) {
            return;
        }
        // The event's ext carries the district code that was requested.
        String districtCode = (String) event.ext;
        if (event.success) {
            WeatherInfo weatherInfo = (WeatherInfo) event.data;
            view.showWeather(districtCode, weatherInfo);
            // A notification is pushed only for successfully fetched data, never for cached data.
            WeatherPushUtils.pushWeatherNotification(weatherInfo);
        } else {
            view.showWeather(districtCode, null);
        }
    }

    public void loadWeather(String districtCode) {
        // With a stale cache the view receives showWeather twice for the same district: once now,
        // and again when the request completes.
        WeatherInfo weatherInfo = WeatherRepository.getInstance().getCachedWeatherInfo(districtCode);
        if (weatherInfo != null) {
            view.showWeather(districtCode, weatherInfo);
            if (weatherInfo.isFresh()) {
                return;
            }
        }
        // With a fresh cache this request is never made.
        request = WeatherRepository.getInstance().requestWeatherInfo(districtCode);
    }

    @Override
    protected boolean isNeedEventBus() {
        return true;
    }
}
