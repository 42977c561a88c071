/*
 * Holder of the withdraw page reply, with getters only: two item lists, the frozen coin count, a
 * default reason, and an interactive ad with its link.
 */
package com.selvirel.sdk.user.model;

import java.util.List;

/**
 * The withdraw page: {"items": [WithdrawSkuModel], "activityItems": [WithdrawSkuModel],
 * "frozenCoin", "defaultReason", "interactiveAd": AdMenu, "interactiveAdUrl"}.
 */
public class WithdrawPayIndexModel {

    /**
     * Null when the reply omits it; an empty array gives an empty list.
     */
    private List<WithdrawSkuModel> items;
    private List<WithdrawSkuModel> activityItems;
    private int frozenCoin;
    private String defaultReason;
    private AdMenu interactiveAd;
    private String interactiveAdUrl;

    public List<WithdrawSkuModel> getItems() {
        return items;
    }

    public List<WithdrawSkuModel> getActivityItems() {
        return activityItems;
    }

    public int getFrozenCoin() {
        return frozenCoin;
    }

    public String getDefaultReason() {
        return defaultReason;
    }

    public AdMenu getInteractiveAd() {
        return interactiveAd;
    }

    public String getInteractiveAdUrl() {
        return interactiveAdUrl;
    }
}
