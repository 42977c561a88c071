/*
 * Each setter returns this, so one expression can build the event, for example new
 * LocalEvent().type(1).data(x).
 */
package com.selvirel.sdk.event;

/**
 * An in-app event posted on EventBus; setters chain.
 */
public class LocalEvent {

    public int type;
    public int code;
    public Object data;
    public Object ext;

    public LocalEvent type(int type) {
        this.type = type;
        return this;
    }

    public LocalEvent code(int code) {
        this.code = code;
        return this;
    }

    public LocalEvent data(Object data) {
        this.data = data;
        return this;
    }

    public LocalEvent ext(Object ext) {
        this.ext = ext;
        return this;
    }
}
