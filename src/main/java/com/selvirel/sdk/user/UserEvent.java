package com.selvirel.sdk.user;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * Answer of a user/coin-task request (see UserApi for the types).
 */
public class UserEvent extends BaseNetworkEvent {

    public UserEvent() {
    }

    public UserEvent(int type, Object ext) {
        this.type = type;
        this.ext = ext;
    }
}
