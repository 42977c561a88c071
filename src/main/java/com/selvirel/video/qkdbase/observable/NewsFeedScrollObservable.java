/*
 * A single process-wide instance relays the feed's RecyclerView scroll callbacks, each tagged with
 * the page it came from, to every registered observer in registration order.
 */
package com.selvirel.video.qkdbase.observable;

import android.support.v7.widget.RecyclerView;

import com.selvirel.video.qkdbase.BaseConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the news feed's scroll state and scroll steps, with the page the feed sits on, to
 * whoever listens.
 */
public class NewsFeedScrollObservable {

    public interface Observer {
        void onScrollStateChanged(RecyclerView recyclerView, int newState, BaseConstants.WeatherFrom from);

        void onScrolled(RecyclerView recyclerView, int dx, int dy, BaseConstants.WeatherFrom from);
    }

    private static final NewsFeedScrollObservable INSTANCE = new NewsFeedScrollObservable();

    private final List<Observer> observers = new ArrayList<>();

    public static NewsFeedScrollObservable getInstance() {
        return INSTANCE;
    }

    public void register(Observer observer) {
        // Null and already-registered observers are ignored, so each observer is called once per
        // event.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(Observer observer) {
        observers.remove(observer);
    }

    public void notifyScrollStateChanged(RecyclerView recyclerView, int newState, BaseConstants.WeatherFrom from) {
        // Iterates over a copy, so an observer may unregister itself or others during the callback
        // without a ConcurrentModificationException; such removals take effect from the next
        // event.
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onScrollStateChanged(recyclerView, newState, from);
        }
    }

    public void notifyScrolled(RecyclerView recyclerView, int dx, int dy, BaseConstants.WeatherFrom from) {
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onScrolled(recyclerView, dx, dy, from);
        }
    }
}
