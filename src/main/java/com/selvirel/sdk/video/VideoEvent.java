package com.selvirel.sdk.video;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * Answer of a video request (see VideoApi for the types).
 */
public class VideoEvent extends BaseNetworkEvent {

    public VideoEvent() {
    }

    public VideoEvent(int type, Object ext) {
        this.type = type;
        this.ext = ext;
    }
}
