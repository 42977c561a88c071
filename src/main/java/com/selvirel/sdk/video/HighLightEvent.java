package com.selvirel.sdk.video;

/**
 * Asks a page to highlight an entry; type names which.
 */
public class HighLightEvent {

    public int type;

    public HighLightEvent type(int type) {
        this.type = type;
        return this;
    }
}
