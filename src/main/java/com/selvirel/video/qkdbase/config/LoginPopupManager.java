package com.selvirel.video.qkdbase.config;

/**
 * Start-up step for the login pop-up (stage 3 of the initializer): b() marks it ready once.
 */
public class LoginPopupManager {

    private static final LoginPopupManager INSTANCE = new LoginPopupManager();

    private boolean ready;

    public static LoginPopupManager a() {
        return INSTANCE;
    }

    public void b() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }
}
