/*
 * Read-only settings of a withdraw experiment attached to a CoinTask. They are two boolean
 * switches, button labels for an opening dialog and a result dialog, and integer destination-page
 * codes. There are no setters, so callers can only read them.
 */
package com.selvirel.sdk.user.model;

/**
 * Withdraw experiment of a task: {"withdrawIntroTest", "dialogOpenSure", "dialogOpenCancel",
 * "dialogSureDestPage", "withdrawApplyResult", "applyResultDestPage", "dialogWithdrawResultSure"}.
 */
public class AbWithdrawModel {

    private boolean withdrawIntroTest;
    private String dialogOpenSure;
    private String dialogOpenCancel;
    /**
     * Page codes are plain ints and this class defines no mapping for them; an unset field stays
     * at Java's default 0.
     */
    private int dialogSureDestPage;
    private boolean withdrawApplyResult;
    private int applyResultDestPage;
    private String dialogWithdrawResultSure;

    public boolean isWithdrawIntroTest() {
        return withdrawIntroTest;
    }

    public String getDialogOpenSure() {
        return dialogOpenSure;
    }

    public String getDialogOpenCancel() {
        return dialogOpenCancel;
    }

    public int getDialogSureDestPage() {
        return dialogSureDestPage;
    }

    public boolean isWithdrawApplyResult() {
        return withdrawApplyResult;
    }

    public int getApplyResultDestPage() {
        return applyResultDestPage;
    }

    public String getDialogWithdrawResultSure() {
        return dialogWithdrawResultSure;
    }
}
