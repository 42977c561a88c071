package com.selvirel.video.qkdbase.event;

/**
 * Posted when the account signs in or out; type tells which (0 signed in, 1 signed out, 3 sign-in
 * succeeded from a login page).
 */
public class LoginOrLogoutEvent {

    public int type;

    public LoginOrLogoutEvent(int type) {
        this.type = type;
    }
}
