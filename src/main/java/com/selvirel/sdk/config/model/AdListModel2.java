/*
 * Gson model of one ad plot's settings, filled through the serialized name on each field; a field
 * whose key the JSON lacks stays false or null. Only countdownAwardDes has a setter, so it is the
 * one value code can change after parsing.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Ad config of one ad plot (parsed by AdManager2 from the cold-start ad config): {"ad_useable",
 * "ad_list": [...], "countdown_award_des", "clean_full_feed_ad", "coin_dialog_interactive_ad"}.
 */
public class AdListModel2 {

    @SerializedName("ad_useable")
    private boolean adUseable;
    @SerializedName("ad_list")
    private List<AdItemModel2> adList;
    @SerializedName("countdown_award_des")
    private String countdownAwardDes;
    @SerializedName("clean_full_feed_ad")
    private boolean cleanFullFeedAd;
    @SerializedName("coin_dialog_interactive_ad")
    private boolean coinDialogInteractiveAd;

    public boolean isAdUseable() {
        return adUseable;
    }

    /**
     * Null when "ad_list" is missing from the reply, so callers must check before iterating.
     */
    public List<AdItemModel2> getAdList() {
        return adList;
    }

    public String getCountdownAwardDes() {
        return countdownAwardDes;
    }

    public void setCountdownAwardDes(String countdownAwardDes) {
        this.countdownAwardDes = countdownAwardDes;
    }

    public boolean isCleanFullFeedAd() {
        return cleanFullFeedAd;
    }

    public boolean isCoinDialogInteractiveAd() {
        return coinDialogInteractiveAd;
    }
}
