/*
 * Withdraw account state with getters only. The bind flags come back as raw ints, so callers
 * compare them to 1 themselves.
 */
package com.selvirel.sdk.user.model;

/**
 * Withdraw account state: {"coins", "coinsRmb", "isBindTel" (1 bound), "isBindWx" (1 bound),
 * "wxNickname"}.
 */
public class WithdrawBindModel {

    private long coins;
    private float coinsRmb;
    private int isBindTel;
    private int isBindWx;
    private String wxNickname;

    public long getCoins() {
        return coins;
    }

    public float getCoinsRmb() {
        return coinsRmb;
    }

    public int getIsBindTel() {
        return isBindTel;
    }

    public int getIsBindWx() {
        return isBindWx;
    }

    public String getWxNickname() {
        return wxNickname;
    }
}
