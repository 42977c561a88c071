package com.selvirel.sdk.account;

import com.selvirel.sdk.network.BaseNetworkEvent;

/**
 * Answer of an account request (see AccountApi for the types).
 */
public class AccountEvent extends BaseNetworkEvent {

    public AccountEvent() {
    }

    public AccountEvent(int type, Object ext) {
        this.type = type;
        this.ext = ext;
    }
}
