package com.selvirel.video.qkdbase.keyevent;

/**
 * One link of the key-event chain that an IKeyEventObserver (the host activity) walks on a back
 * press or a tab re-click. A link takes an event only when canHandle says so; process returns true
 * when it consumed the event.
 */
public interface IKeyEventChain {

    boolean process(KeyEventSource source);

    default boolean canHandle(KeyEventSource source) {
        return isHandleableSource(source);
    }

    /** Older name of canHandle; links override one of the two. */
    default boolean isHandleableSource(KeyEventSource source) {
        return false;
    }
}
