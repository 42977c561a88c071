/*
 * Gson model of the client's pictures and texts from the cold-start reply; each private field name
 * is the JSON key it reads, since none carries a SerializedName. Every value is a String that
 * stays null when the reply omits its key, so each caller needs its own fallback. There are no
 * setters, so these values change only when a new reply is parsed into a new object.
 */
package com.selvirel.sdk.config.model;

/**
 * Pictures and texts of the client, from the cold-start reply ("clientResource").
 */
public class ClientResource {

    /**
     * Renaming any field below stops Gson from filling it, because the name itself is the key;
     * keep the names in step with the reply.
     */
    private String slogan;
    private String coinDialogTopIcon;
    private String coinDialogTopIconVip;
    private String coinDialogTopBg;
    private String strLoginTitleDefault;
    private String strLoginTitleWithdrawInGuestModel;
    private String strLoginTitleCleanCoin;
    private String weatherBgLocationDialog;
    private String weatherFeedTipsBeautyImg;
    private String iconPermissionNeed;
    private String redWalletTomorrowRedWallet;
    private String redWalletShowCoinBgV2;
    private String redWalletTopBg;
    private String redWalletOpen;
    private String lottieTabRedWallet;
    private String dyFollowAnima;
    private String taskTopBg;
    private String iconHeaderVip;
    private String iconHeaderVipDisable;
    private String coinRobbery;
    private String timerSpeedUpDialog;
    private String iconWithdrawBottomAd;

    /**
     * Each getter returns the stored value as parsed, with no default, so an absent key reaches
     * the caller as null and an empty string in the reply reaches it as empty.
     */
    public String getSlogan() {
        return slogan;
    }

    public String getCoinDialogTopIcon() {
        return coinDialogTopIcon;
    }

    public String getCoinDialogTopIconVip() {
        return coinDialogTopIconVip;
    }

    public String getCoinDialogTopBg() {
        return coinDialogTopBg;
    }

    public String getStrLoginTitleDefault() {
        return strLoginTitleDefault;
    }

    public String getStrLoginTitleWithdrawInGuestModel() {
        return strLoginTitleWithdrawInGuestModel;
    }

    public String getStrLoginTitleCleanCoin() {
        return strLoginTitleCleanCoin;
    }

    public String getWeatherBgLocationDialog() {
        return weatherBgLocationDialog;
    }

    public String getWeatherFeedTipsBeautyImg() {
        return weatherFeedTipsBeautyImg;
    }

    public String getIconPermissionNeed() {
        return iconPermissionNeed;
    }

    public String getRedWalletTomorrowRedWallet() {
        return redWalletTomorrowRedWallet;
    }

    public String getRedWalletShowCoinBgV2() {
        return redWalletShowCoinBgV2;
    }

    public String getRedWalletTopBg() {
        return redWalletTopBg;
    }

    public String getRedWalletOpen() {
        return redWalletOpen;
    }

    public String getLottieTabRedWallet() {
        return lottieTabRedWallet;
    }

    public String getDyFollowAnima() {
        return dyFollowAnima;
    }

    public String getTaskTopBg() {
        return taskTopBg;
    }

    public String getIconHeaderVip() {
        return iconHeaderVip;
    }

    public String getIconHeaderVipDisable() {
        return iconHeaderVipDisable;
    }

    public String getCoinRobbery() {
        return coinRobbery;
    }

    public String getTimerSpeedUpDialog() {
        return timerSpeedUpDialog;
    }

    public String getIconWithdrawBottomAd() {
        return iconWithdrawBottomAd;
    }
}
