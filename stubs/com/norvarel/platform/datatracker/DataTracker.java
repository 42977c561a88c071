/*
 * Stand-in for the maker's data-tracker SDK (com.norvarel.platform.datatracker): it sends nothing
 * over the network and has no batch: every tracked event, immediate or not, is kept in memory at
 * once (with the provider's common parameters) and logged, so a caller can see what reached the
 * tracker; post() has nothing left to send.
 */
package com.norvarel.platform.datatracker;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataTracker {

    private static final String TAG = "DataTracker";
    private static final DataTracker INSTANCE = new DataTracker();

    private IDataTrackerProvider provider;
    private final List<Map<String, Object>> posted = new ArrayList<>();

    public static DataTracker get() {
        return INSTANCE;
    }

    public synchronized void init(Context context, IDataTrackerProvider provider) {
        this.provider = provider;
    }

    public synchronized void track(int cmd, Map<String, Object> params) {
        send(event(cmd, params));
    }

    public synchronized void trackImmediate(int cmd, Map<String, Object> params) {
        send(event(cmd, params));
    }

    public synchronized void post() {
    }

    public synchronized List<Map<String, Object>> getPostedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(posted));
    }

    private Map<String, Object> event(int cmd, Map<String, Object> params) {
        Map<String, Object> event = new HashMap<>();
        if (provider != null && provider.getCommonParams() != null) {
            event.putAll(provider.getCommonParams());
        }
        if (params != null) {
            event.putAll(params);
        }
        event.put("cmd", cmd);
        return event;
    }

    private void send(Map<String, Object> event) {
        posted.add(event);
        Log.d(TAG, String.valueOf(event));
    }
}
