package com.selvirel.video.qkdbase.event;

/**
 * The check-in reminder was switched on or off (from a page or the calendar permission step).
 */
public class H5CheckRemindEvent {

    public final boolean open;

    public H5CheckRemindEvent(boolean open) {
        this.open = open;
    }
}
