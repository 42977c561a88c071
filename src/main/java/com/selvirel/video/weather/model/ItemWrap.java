/*
 * Immutable pair of an integer view type and an untyped payload, so one list can hold items of
 * different kinds.
 */
package com.selvirel.video.weather.model;

public class ItemWrap {

    private int type;
    private Object data;

    public ItemWrap(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
