package com.selvirel.sdk.config;

/**
 * Tells that the cold-start config changed; status 0 means it is loaded.
 */
public class ColdStartEvent {

    public int status;

    public static ColdStartEvent create(int status) {
        ColdStartEvent event = new ColdStartEvent();
        event.status = status;
        return event;
    }

    public static ColdStartEvent newInstance(int status) {
        return create(status);
    }
}
