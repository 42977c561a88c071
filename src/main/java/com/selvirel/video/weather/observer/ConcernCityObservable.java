/*
 * Lazily created singleton that broadcasts additions and removals of followed cities. Observers
 * sit behind weak references in the inherited mObservers and are called synchronously on the
 * dispatching thread, in list order.
 */
package com.selvirel.video.weather.observer;

import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.video.qkdbase.widget.timercore.observer.WeakReferenceObservable;

import java.lang.ref.WeakReference;

public class ConcernCityObservable extends WeakReferenceObservable<ConcernCityObservable.Observer> {

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * is thread-safe.
     */
    private static class Inner {
        private static final ConcernCityObservable instance = new ConcernCityObservable();
    }

    public static final ConcernCityObservable getInstance() {
        return Inner.instance;
    }

    private ConcernCityObservable() {

    }

    /**
     * Observers whose referents have been collected are skipped rather than removed.
     */
    public void dispatchCityAdded(CityModel city) {
        if (mObservers == null || mObservers.isEmpty()) {
            return;
        }
        for (WeakReference<Observer> observer : mObservers) {
            if (observer != null && observer.get() != null) {
                observer.get().onCityAdded(city);
            }
        }
    }

    /**
     * Uses the same loop as dispatchCityAdded, so an observer receives both kinds of event.
     */
    public void dispatchCityRemoved(CityModel city) {
        if (mObservers == null || mObservers.isEmpty()) {
            return;
        }
        for (WeakReference<Observer> observer : mObservers) {
            if (observer != null && observer.get() != null) {
                observer.get().onCityRemoved(city);
            }
        }
    }

    /**
     * Implementers must handle both callbacks, since each dispatch method calls its own one
     * unconditionally.
     */
    public interface Observer {

        void onCityAdded(CityModel city);

        void onCityRemoved(CityModel city);
    }
}
