/*
 * Lazily created singleton that forwards a weather result for a district code to every observer
 * still alive. Observers are held through weak references in the inherited mObservers, so
 * registering does not keep them from being collected.
 */
package com.selvirel.video.weather.observer;

import android.support.annotation.Nullable;

import com.selvirel.sdk.weather.model.WeatherInfo;
import com.selvirel.video.qkdbase.widget.timercore.observer.WeakReferenceObservable;

import java.lang.ref.WeakReference;

public class CityWeatherInfoObservable extends WeakReferenceObservable<CityWeatherInfoObservable.Observer> {

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class Inner {
        private static final CityWeatherInfoObservable instance = new CityWeatherInfoObservable();
    }

    public static final CityWeatherInfoObservable getInstance() {
        return Inner.instance;
    }

    private CityWeatherInfoObservable() {

    }

    /**
     * Cleared references are skipped. Delivery is synchronous on the caller's thread, and
     * weatherInfo may be null, so observers must handle it.
     */
    public void dispatchWeatherInfo(String districtCode, @Nullable WeatherInfo weatherInfo) {
        if (mObservers == null || mObservers.isEmpty()) {
            return;
        }
        for (WeakReference<Observer> observer : mObservers) {
            if (observer != null && observer.get() != null) {
                observer.get().onWeatherInfo(districtCode, weatherInfo);
            }
        }
    }

    public interface Observer {
        void onWeatherInfo(String districtCode, @Nullable WeatherInfo weatherInfo);
    }
}
