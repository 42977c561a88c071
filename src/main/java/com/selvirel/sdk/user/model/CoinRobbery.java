/*
 * Holds the subtitle and link of a coin-robbery entry, read-only through two getters.
 */
package com.selvirel.sdk.user.model;

/**
 * Coin robbery entry: {"subTitle", "jumpUrl"}.
 */
public class CoinRobbery {

    private String subTitle;
    private String jumpUrl;

    public String getSubTitle() {
        return subTitle;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
