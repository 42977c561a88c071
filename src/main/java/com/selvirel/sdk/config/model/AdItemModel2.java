package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * One ad source of an ad plot.
 */
public class AdItemModel2 {

    @SerializedName("slot_id")
    private String slotId;

    public String getSlotId() {
        return slotId;
    }
}
