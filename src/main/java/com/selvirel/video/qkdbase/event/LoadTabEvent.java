package com.selvirel.video.qkdbase.event;

/**
 * Asks the tab of this type (e.g. "news_feed") to load or refresh.
 */
public class LoadTabEvent {

    private final String type;

    public LoadTabEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
