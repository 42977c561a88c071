package com.selvirel.sdk.config.model;

import java.util.List;

/**
 * Guide experiment of the coin dialog: {"day": 3, "withdraw": false, "guideList":
 * [CoinDialogGuideModel]}.
 */
public class CoinDialogGuideAb {

    private int day;
    private boolean withdraw;
    private List<CoinDialogGuideModel> guideList;

    public int getDay() {
        return day;
    }

    public boolean isWithdraw() {
        return withdraw;
    }

    public List<CoinDialogGuideModel> getGuideList() {
        return guideList;
    }
}
