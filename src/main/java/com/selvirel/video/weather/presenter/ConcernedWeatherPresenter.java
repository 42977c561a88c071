/*
 * Asks ConcernedWeatherRepository for weather of followed cities and receives the answer as a
 * WeatherEvent on the main thread through EventBus. Only events of type 2 whose requestId matches
 * the most recent request reach the view.
 */
package com.selvirel.video.weather.presenter;

import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.weather.ConcernedWeatherRepository;
import com.selvirel.sdk.weather.WeatherEvent;
import com.selvirel.video.qkdbase.load.QBasePresenter;
import com.selvirel.video.weather.view.IConcernedWeatherView;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConcernedWeatherPresenter extends QBasePresenter<IConcernedWeatherView> {

    private EMRequest request;

    public ConcernedWeatherPresenter(IConcernedWeatherView view) {
        super(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WeatherEvent event) {
        // Type 2 marks concerned-city results; other types, such as type 1 used by
        // WeatherPresenter, are ignored here.
        if (event.type != 2) {
            return;
        }
        // Each fetch replaces request, so responses to earlier requests are dropped as stale.
        if (request == null || request.requestId != event.requestId) {
            return;
        }
        if (event.success) {
            // On failure the view receives null instead of a map and must handle that.
            Map data = (Map) event.data;
            view.showConcernedWeather(data);
        } else {
            view.showConcernedWeather(null);
        }
    }

    public void fetchConcernedWeather(String districtCode) {
        request = ConcernedWeatherRepository.getInstance().requestConcernedWeather(districtCode);
    }

    @Override
    protected boolean isNeedEventBus() {
        return true;
    }
}
