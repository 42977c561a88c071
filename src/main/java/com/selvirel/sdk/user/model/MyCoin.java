/*
 * Holds the user's coin counts as ints and the cash balance as a float in yuan; all four values
 * are read-only through getters.
 */
package com.selvirel.sdk.user.model;

/**
 * Coins of the user: {"coins", "balance" (yuan), "dailyCoins", "frozenCoin"}.
 */
public class MyCoin {

    private int coins;
    private float balance;
    private int dailyCoins;
    private int frozenCoin;

    public int getCoins() {
        return coins;
    }

    public float getBalance() {
        return balance;
    }

    public int getDailyCoins() {
        return dailyCoins;
    }

    public int getFrozenCoin() {
        return frozenCoin;
    }
}
