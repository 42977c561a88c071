package com.selvirel.video.qkdbase.event;

/**
 * Posted when the network changes; state 1001 means Wi-Fi is connected.
 */
public class NetWorkChangeEvent {

    private final int state;

    public NetWorkChangeEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
