package com.selvirel.sdk.user.model;

/**
 * The exit dialog with an entry: {"enable", "adMenu": AdMenu, "exitBtnText", "checkBtnText"}.
 */
public class AdExitIntercept {

    private boolean enable;
    private AdMenu adMenu;
    private String exitBtnText;
    private String checkBtnText;

    public boolean isEnable() {
        return enable;
    }

    public AdMenu getAdMenu() {
        return adMenu;
    }

    public String getExitBtnText() {
        return exitBtnText;
    }

    public String getCheckBtnText() {
        return checkBtnText;
    }
}
