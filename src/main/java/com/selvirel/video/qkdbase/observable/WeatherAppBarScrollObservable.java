/*
 * A process-wide hub: a weather page wraps itself as a WrapperView and publishes its app-bar
 * offset or background progress, and every registered HeaderScrollObserver gets the same values in
 * registration order. The last published header offset stays in curOffset for views that arrive
 * after scrolling began. Several methods are aliases that end in the same call.
 */
package com.selvirel.video.qkdbase.observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares the weather pages' app-bar scroll offset with the title bars, the background and the
 * bubble layer.
 */
public class WeatherAppBarScrollObservable {

    public enum HeaderScrollSource {
        WEATHER_HOME, WEATHER_FUTURE, WEATHER_AQI
    }

    public interface HeaderScrollObserver {
        void onHeaderScrollOffset(WrapperView wrapperView, float totalScrollRange, float verticalOffset);

        void onHeaderBgScrollProgress(WrapperView wrapperView, float totalScrollRange, float verticalOffset);
    }

    /** The page that publishes: its source and whether its app bar can scroll. */
    public static class WrapperView {
        private final HeaderScrollSource source;
        private boolean scrollEnabled = true;

        public WrapperView(HeaderScrollSource source) {
            this.source = source;
        }

        public HeaderScrollSource getSource() {
            return source;
        }

        /**
         * Returns the same value as getSource.
         */
        public HeaderScrollSource b() {
            return getSource();
        }

        public boolean isScrollEnabled() {
            return scrollEnabled;
        }

        public void setScrollEnabled(boolean scrollEnabled) {
            this.scrollEnabled = scrollEnabled;
        }

        /**
         * isScrollable, isActive and a all report the one scrollEnabled flag, and setScrollable
         * writes it, so they cannot disagree.
         */
        public boolean isScrollable() {
            return isScrollEnabled();
        }

        public void setScrollable(boolean scrollable) {
            setScrollEnabled(scrollable);
        }

        public boolean isActive() {
            return isScrollEnabled();
        }

        public boolean a() {
            return isActive();
        }
    }

    private static final WeatherAppBarScrollObservable INSTANCE = new WeatherAppBarScrollObservable();

    private final List<HeaderScrollObserver> observers = new ArrayList<>();
    /**
     * Only header offset notifications update this, through notifyHeaderScrollOffset or its
     * aliases; background progress leaves it alone. It is 0 before the first notification.
     */
    private float curOffset;

    public static WeatherAppBarScrollObservable getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same single instance as getInstance.
     */
    public static WeatherAppBarScrollObservable a() {
        return getInstance();
    }

    public boolean isRegistered(HeaderScrollObserver observer) {
        return observers.contains(observer);
    }

    public void registerObserver(HeaderScrollObserver observer) {
        // Null and duplicate observers are skipped, so each observer gets one callback per event.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(HeaderScrollObserver observer) {
        observers.remove(observer);
    }

    public float getCurOffset() {
        return curOffset;
    }

    public void notifyHeaderScrollOffset(WrapperView wrapperView, float totalScrollRange, float verticalOffset) {
        // Set before observers run, so an observer that reads getCurOffset in its callback sees
        // the new value. Observers iterate over a copy of the list, so they may unregister during
        // the callback.
        curOffset = verticalOffset;
        for (HeaderScrollObserver observer : new ArrayList<>(observers)) {
            observer.onHeaderScrollOffset(wrapperView, totalScrollRange, verticalOffset);
        }
    }

    /**
     * notifyScroll and dispatchScroll both forward unchanged to notifyHeaderScrollOffset,
     * including the curOffset update.
     */
    public void notifyScroll(WrapperView wrapperView, float totalScrollRange, float verticalOffset) {
        notifyHeaderScrollOffset(wrapperView, totalScrollRange, verticalOffset);
    }

    public void dispatchScroll(WrapperView wrapperView, float totalScrollRange, float verticalOffset) {
        notifyHeaderScrollOffset(wrapperView, totalScrollRange, verticalOffset);
    }

    public void notifyHeaderBgScrollProgress(WrapperView wrapperView, float totalScrollRange, float verticalOffset) {
        for (HeaderScrollObserver observer : new ArrayList<>(observers)) {
            observer.onHeaderBgScrollProgress(wrapperView, totalScrollRange, verticalOffset);
        }
    }
}
