package com.selvirel.sdk.config.model;

/**
 * Animation of the coin dialog: {"enable": true, "goldEggTips": "...", "checkInTips": "..."}.
 */
public class CoinDialogAnimaConfig {

    private boolean enable;
    private String goldEggTips;
    private String checkInTips;

    public boolean enable() {
        return enable;
    }

    public String getGoldEggTips() {
        return goldEggTips;
    }

    public String getCheckInTips() {
        return checkInTips;
    }
}
