package com.selvirel.video.qkdbase.event;

/**
 * Posted when a bottom tab is checked; type is the tab's route.
 */
public class CheckTabEvent {

    private final String type;

    public CheckTabEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
