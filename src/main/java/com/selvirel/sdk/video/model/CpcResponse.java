package com.selvirel.sdk.video.model;

import com.iclicash.advlib.core.ICliBundle;

/**
 * A CPC ad answered by the ad SDK for one slot.
 */
public class CpcResponse {

    public String requestId;
    public String adSlotId;

    private ICliBundle iCliBundle;

    public ICliBundle getICliBundle() {
        return iCliBundle;
    }
}
