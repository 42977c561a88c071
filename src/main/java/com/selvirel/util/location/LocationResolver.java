package com.selvirel.util.location;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hub for the device's resolved location. The location module that talks to the device hands
 * each result (or null when locating failed) to onLocationResolved; it is kept as the last
 * location and passed on the main thread to every registered CityLocationListener.
 */
public class LocationResolver {

    public interface CityLocationListener {
        /**
         * The resolved location, or null when locating failed.
         */
        void onGetCityLocation(MapLocationModel location);
    }

    private static final List<CityLocationListener> sListeners = new CopyOnWriteArrayList<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static volatile MapLocationModel sLastLocation;

    public static void addCityLocationListener(CityLocationListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeCityLocationListener(CityLocationListener listener) {
        sListeners.remove(listener);
    }

    /**
     * The last resolved location as {city name, district code, district name}, or null before
     * any location was resolved.
     */
    public static String[] getLocationInfo() {
        MapLocationModel location = sLastLocation;
        if (location == null) {
            return null;
        }
        return new String[]{location.getCity(), location.getCityCode(), location.getDistrict()};
    }

    /**
     * Takes a locating result: a non-null one becomes the last location; either is passed to the
     * listeners on the main thread (a listener may remove itself while being called).
     */
    public static void onLocationResolved(final MapLocationModel location) {
        if (location != null) {
            sLastLocation = location;
        }
        Runnable dispatch = () -> {
            for (CityLocationListener listener : sListeners) {
                listener.onGetCityLocation(location);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch.run();
        } else {
            sMainHandler.post(dispatch);
        }
    }
}
