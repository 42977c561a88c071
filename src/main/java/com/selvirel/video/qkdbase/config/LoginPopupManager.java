package com.selvirel.video.qkdbase.config;

/**
 * Start-up step for the login pop-up (stage 3 of the initializer): init() marks it ready once.
 */
public class LoginPopupManager {

    private static final LoginPopupManager INSTANCE = new LoginPopupManager();

    private boolean ready;

    public static LoginPopupManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }
}
