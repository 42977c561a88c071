package com.selvirel.video.qkdbase.event;

/**
 * Posted when the watch-to-earn timer finished one cycle.
 */
public class TimerOneCycleDoneEvent {

    public static TimerOneCycleDoneEvent newInstance() {
        return new TimerOneCycleDoneEvent();
    }
}
