/*
 * Holds the base and extra coin amounts just credited, read through two plain getters.
 */
package com.selvirel.sdk.user.model;

/**
 * Coins just added: {"coinAdd", "coinAddExtra"}.
 */
public class CoinAddModel {

    private int coinAdd;
    private int coinAddExtra;

    public int getCoinAdd() {
        return coinAdd;
    }

    public int getCoinAddExtra() {
        return coinAddExtra;
    }
}
