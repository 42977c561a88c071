/*
 * Finds where the device is and reports it once per request through
 * LocationResolver.onLocationResolved, with a model or null. requestLocation prefers the newest
 * last-known fix from any enabled provider and otherwise registers one single-update listener on
 * the main looper. Either fix goes to resolve, which geocodes it on a worker thread and matches
 * the place name in the offline city database through toModel. The locating flag and the pending
 * listener are shared under this object's lock, and finish clears locating so the next request can
 * start.
 */
package com.selvirel.video.qkdbase.common.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.util.location.LocationResolver;
import com.selvirel.util.location.MapLocationModel;
import com.selvirel.video.weather.database.CityCodeDataBase;

import java.util.List;
import java.util.Locale;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

/**
 * Locates the device: takes a fix from the system location service (the last known one, or one
 * fresh update), names the place with the system geocoder, finds its district in the offline city
 * database and hands the result to LocationResolver (null when any step fails).
 */
public class LocationModule {

    private static final LocationModule INSTANCE = new LocationModule();

    /**
     * True from the start of a request until finish runs; while it is true and no listener is
     * pending, a fix is being resolved and new requests return at once.
     */
    private boolean locating;

    /**
     * The single-update listener now registered, or null; each listener compares itself with this
     * field, so one replaced by a newer request does nothing.
     */
    private LocationListener pending;

    public static LocationModule getInstance() {
        return INSTANCE;
    }

    public void startLocation(Context context) {
        requestLocation(context);
    }

    @SuppressLint("MissingPermission")
    public synchronized void requestLocation(Context context) {
        // A request made while a listener is still waiting is not ignored: it removes that
        // listener and starts over.
        if (context == null || (locating && pending == null)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            LocationResolver.onLocationResolved(null);
            return;
        }
        if (pending != null) {
            manager.removeUpdates(pending);
            pending = null;
        }
        locating = true;
        try {
            Location last = null;
            // Keeps the newest fix by time: with a network fix at time 2000 and a GPS fix at 1000,
            // the network one is resolved.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                resolve(appContext, last);
                return;
            }
            List<String> providers = manager.getProviders(true);
            // The passive provider only reports fixes that other requests cause, so it cannot
            // answer a single update on its own.
            providers.remove(LocationManager.PASSIVE_PROVIDER);
            if (providers.isEmpty()) {
                finish(null);
                return;
            }
            pending = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    synchronized (LocationModule.this) {
                        if (pending != this) {
                            return;
                        }
                        pending = null;
                    }
                    // Resolved outside the lock, since resolve only hands the work to the
                    // executor.
                    resolve(appContext, location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                    synchronized (LocationModule.this) {
                        if (pending != this) {
                            return;
                        }
                        pending = null;
                        manager.removeUpdates(this);
                        finish(null);
                    }
                }
            };
            // Uses the first enabled provider left in the list; callbacks arrive on the main
            // thread.
            manager.requestSingleUpdate(providers.get(0), pending, Looper.getMainLooper());
        } catch (SecurityException e) {
            pending = null;
            finish(null);
        }
    }

    private void resolve(Context context, Location location) {
        // Geocoding blocks on I/O, so it runs on the executor; finish is reached even when it
        // throws, with a null model.
        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).execute(() -> {
            MapLocationModel model = null;
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    model = toModel(context, addresses.get(0));
                }
            } catch (Exception ignored) {
            }
            finish(model);
        });
    }

    private MapLocationModel toModel(Context context, Address address) {
        // The sub-locality is preferred and the locality used when it is empty, so an address that
        // names only a city is still matched on that name.
        String district = !TextUtils.isEmpty(address.getSubLocality()) ? address.getSubLocality() : address.getLocality();
        if (TextUtils.isEmpty(district)) {
            return null;
        }
        CityCodeDataBase.ensureDatabaseReady(context);
        List<CityModel> cities = CityCodeDataBase.getInstance(context).getCityDao().searchCities(district);
        if (cities == null || cities.isEmpty()) {
            return null;
        }
        // With several matching rows, only the first is used.
        CityModel city = cities.get(0);
        MapLocationModel model = new MapLocationModel();
        model.setCityCode(city.districtCode);
        model.setCity(city.city);
        model.setDistrict(city.district);
        model.setAoiName(address.getFeatureName());
        model.setPoiName(address.getThoroughfare());
        return model;
    }

    /**
     * Shares the lock with requestLocation, so a new request cannot start between clearing
     * locating and delivering this result.
     */
    private synchronized void finish(MapLocationModel model) {
        locating = false;
        LocationResolver.onLocationResolved(model);
    }
}
