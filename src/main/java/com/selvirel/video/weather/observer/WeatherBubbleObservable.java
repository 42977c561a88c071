/*
 * Lazily created singleton that tells weakly referenced observers when the weather bubble is shown
 * or hidden. Each notify method walks the inherited mObservers and calls the matching callback
 * synchronously on the caller's thread.
 */
package com.selvirel.video.weather.observer;

import com.selvirel.video.qkdbase.widget.timercore.observer.WeakReferenceObservable;

import java.lang.ref.WeakReference;

public class WeatherBubbleObservable extends WeakReferenceObservable<WeatherBubbleObservable.Observer> {

    /**
     * Holder idiom: the instance is created on first access, and class initialisation makes that
     * thread-safe.
     */
    private static class Inner {
        private static final WeatherBubbleObservable instance = new WeatherBubbleObservable();
    }

    public static final WeatherBubbleObservable getInstance() {
        return Inner.instance;
    }

    private WeatherBubbleObservable() {

    }

    /**
     * Returns early when there are no observers; collected referents are skipped.
     */
    public void notifyBubbleShow() {
        if (mObservers == null || mObservers.isEmpty()) {
            return;
        }
        for (WeakReference<Observer> observer : mObservers) {
            if (observer != null && observer.get() != null) {
                observer.get().onBubbleShow();
            }
        }
    }

    /**
     * Mirrors notifyBubbleShow for the hide callback.
     */
    public void notifyBubbleHide() {
        if (mObservers == null || mObservers.isEmpty()) {
            return;
        }
        for (WeakReference<Observer> observer : mObservers) {
            if (observer != null && observer.get() != null) {
                observer.get().onBubbleHide();
            }
        }
    }

    public interface Observer {

        void onBubbleHide();

        void onBubbleShow();
    }
}
