/*
 * Holds a withdraw-card guide's activity id and button text, both read-only.
 */
package com.selvirel.sdk.user.model;

/**
 * Withdraw card guide: {"actId", "btnText"}.
 */
public class KaWithdrawGuide {

    private int actId;
    private String btnText;

    public int getActId() {
        return actId;
    }

    public String getBtnText() {
        return btnText;
    }
}
