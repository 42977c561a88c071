package com.selvirel.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvirel.sdk.network.HttpConnector;

/**
 * The last reply of one kind, kept as JSON in its own preferences and read back on first use.
 */
public class StoredReply<T> {

    private static final String KEY_DATA = "data";

    private final String prefsName;
    private final Class<T> type;
    private T data;
    private boolean loaded;

    public StoredReply(String prefsName, Class<T> type) {
        this.prefsName = prefsName;
        this.type = type;
    }

    private SharedPreferences prefs() {
        Context context = HttpConnector.getContext();
        return context == null ? null : context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /** The kept reply, or null before any. */
    public synchronized T get() {
        if (!loaded) {
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                String json = prefs.getString(KEY_DATA, null);
                if (json != null) {
                    try {
                        data = HttpConnector.getGson().fromJson(json, type);
                    } catch (RuntimeException e) {
                        data = null;
                    }
                }
                loaded = true;
            }
        }
        return data;
    }

    /** Keeps a new reply; null keeps the old one. */
    public synchronized void update(T newData) {
        if (newData == null) {
            return;
        }
        data = newData;
        loaded = true;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_DATA, HttpConnector.getGson().toJson(newData)).apply();
        }
    }
}
