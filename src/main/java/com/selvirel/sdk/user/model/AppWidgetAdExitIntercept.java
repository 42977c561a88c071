package com.selvirel.sdk.user.model;

/**
 * The exit dialog offering the home-screen widget: AdExitIntercept plus {"showInterval",
 * "showLimit"}.
 */
public class AppWidgetAdExitIntercept extends AdExitIntercept {

    private int showInterval;
    private int showLimit;

    public int getShowInterval() {
        return showInterval;
    }

    public int getShowLimit() {
        return showLimit;
    }
}
