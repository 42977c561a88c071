/*
 * Publishes the background of the weather page through LiveData. Each update method turns a
 * weather code into a BgModel holding the picture URL from WeatherBgHelper and no video. The model
 * is delivered at once on the main thread or queued from any other thread. Null input is ignored,
 * so the last posted background stays on screen.
 */
package com.selvirel.sdk.weather.model;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;

import com.selvirel.sdk.weather.WeatherBgHelper;

/**
 * The weather page background (picture and optional video) for the shown weather.
 */
public class WeatherBgViewModel extends ViewModel {

    private final MutableLiveData<BgModel> bgLiveData = new MutableLiveData<>();

    /**
     * Scoped to the fragment, so the same fragment gets back the same instance and the same
     * background across configuration changes.
     */
    public static WeatherBgViewModel getViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(WeatherBgViewModel.class);
    }

    public MutableLiveData<BgModel> getBgLiveData() {
        return bgLiveData;
    }

    public void updateBg(WeatherInfo weatherInfo) {
        updateBgWithoutCustom(weatherInfo);
    }

    public void updateBg(WeatherDay weatherDay) {
        if (weatherDay == null) {
            return;
        }
        // Uses the forecast day's daytime code; the night code is never used for the background.
        post(weatherDay.getCodeDay());
    }

    /** The background of the current weather code. */
    public void updateBgWithoutCustom(WeatherInfo weatherInfo) {
        if (weatherInfo == null || weatherInfo.getNow() == null) {
            return;
        }
        post(weatherInfo.getNow().getCode());
    }

    private void post(int code) {
        BgModel model = new BgModel(WeatherBgHelper.getBgUrl(code), null);
        // setValue may only be called on the main thread, where it notifies observers at once.
        // From any other thread postValue hands the value to the main thread, and if several are
        // posted before it runs only the last one is delivered.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            bgLiveData.setValue(model);
        } else {
            bgLiveData.postValue(model);
        }
    }

    /**
     * Immutable pair of URLs; in every model built here video is null.
     */
    public static class BgModel {
        private final String img;
        private final String video;

        public BgModel(String img, String video) {
            this.img = img;
            this.video = video;
        }

        public String getImg() {
            return img;
        }

        public String getVideo() {
            return video;
        }
    }
}
