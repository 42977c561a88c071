/*
 * Gson model of the floating-toast permission page; the field names are the JSON keys, and a
 * missing key leaves null or 0.
 */
package com.selvirel.sdk.config.model;

/**
 * Texts of the floating-toast permission page: {"floatTitle", "floatMarkText",
 * "floatMarkTextColor", "floatGifUrl", "floatConfirmText"}.
 */
public class FloatToastConfig {

    private String floatTitle;
    private String floatMarkText;
    /**
     * Parsed as an int, so the reply must send a number here; a colour written as a string such as
     * "#ffffff" would not parse.
     */
    private int floatMarkTextColor;
    private String floatGifUrl;
    private String floatConfirmText;

    public String getFloatTitle() {
        return floatTitle;
    }

    public String getFloatMarkText() {
        return floatMarkText;
    }

    public int getFloatMarkTextColor() {
        return floatMarkTextColor;
    }

    public String getFloatGifUrl() {
        return floatGifUrl;
    }

    public String getFloatConfirmText() {
        return floatConfirmText;
    }
}
