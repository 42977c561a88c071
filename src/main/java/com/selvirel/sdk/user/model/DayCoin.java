/*
 * Holds one day of the check-in, with base, bonus and two tiers of extra coins, each with a
 * display text, plus a status and a progress pair. Getters return the parsed values unchanged, and
 * hasExtraCoin is the only derived check.
 */
package com.selvirel.sdk.user.model;

/**
 * One day of the check-in: {"day", "coin", "coinBonus", "coinTxt", "status", "progress",
 * "totalProgress", "extraCoin", "extraCoinTxt", "secondExtraCoin", "secondExtraCoinTxt"}.
 */
public class DayCoin {

    private int day;
    private int coin;
    private int coinBonus;
    private String coinTxt;
    private int status;
    private int progress;
    private int totalProgress;
    private int extraCoin;
    private String extraCoinTxt;
    private int secondExtraCoin;
    private String secondExtraCoinTxt;

    public int getDay() {
        return day;
    }

    public int getCoin() {
        return coin;
    }

    public int getCoinBonus() {
        return coinBonus;
    }

    public String getCoinTxt() {
        return coinTxt;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public int getTotalProgress() {
        return totalProgress;
    }

    public int getExtraCoin() {
        return extraCoin;
    }

    public String getExtraCoinTxt() {
        return extraCoinTxt;
    }

    public int getSecondExtraCoin() {
        return secondExtraCoin;
    }

    public String getSecondExtraCoinTxt() {
        return secondExtraCoinTxt;
    }

    /**
     * Looks only at the first tier, so extraCoin 0 with secondExtraCoin 30 still returns false,
     * and a negative value also returns false.
     */
    public boolean hasExtraCoin() {
        return extraCoin > 0;
    }
}
