package com.selvirel.sdk.user.model;

/**
 * Text of the check-in button for one state: {"status", "text"}.
 */
public class ButtonStyle {

    private int status;
    private String text;

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }
}
