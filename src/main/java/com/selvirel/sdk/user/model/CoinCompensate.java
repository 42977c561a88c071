/*
 * Holds a compensation notice, made of a show flag, its text, the coin amount and a button label,
 * all read-only through getters.
 */
package com.selvirel.sdk.user.model;

/**
 * Coin compensation notice: {"show", "txt", "coin", "btn"}.
 */
public class CoinCompensate {

    private boolean show;
    private String txt;
    private int coin;
    private String btn;

    public boolean isShow() {
        return show;
    }

    public String getTxt() {
        return txt;
    }

    public int getCoin() {
        return coin;
    }

    public String getBtn() {
        return btn;
    }
}
