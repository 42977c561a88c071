package com.selvirel.sdk.config;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * Answer of a config request (see ConfigApi for the types).
 */
public class ConfigEvent extends BaseNetworkEvent {

    public ConfigEvent() {
    }

    public ConfigEvent(int type, Object ext) {
        this.type = type;
        this.ext = ext;
    }
}
