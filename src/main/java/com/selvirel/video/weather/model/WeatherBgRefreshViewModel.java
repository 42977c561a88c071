/*
 * Keeps a reference count in a ViewModel so it outlives configuration changes; callers increment
 * and decrement it around their battery-tick use. volatile makes each read see the latest write.
 */
package com.selvirel.video.weather.model;

import android.arch.lifecycle.ViewModel;

public class WeatherBgRefreshViewModel extends ViewModel {
    private volatile int batteryTickRefCount;

    public int getRefCount() {
        return batteryTickRefCount;
    }

    public void incrementRefCount() {
        batteryTickRefCount++;
    }

    public void decrementRefCount() {
        batteryTickRefCount--;
    }
}
