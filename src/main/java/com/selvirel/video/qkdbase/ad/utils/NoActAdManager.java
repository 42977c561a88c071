package com.selvirel.video.qkdbase.ad.utils;

/**
 * Tracks whether the weather home title bar is showing, which the no-activity ads check.
 */
public class NoActAdManager {

    private static volatile NoActAdManager instance;

    private volatile boolean titleShowing;

    public static NoActAdManager getInstance() {
        if (instance == null) {
            synchronized (NoActAdManager.class) {
                if (instance == null) {
                    instance = new NoActAdManager();
                }
            }
        }
        return instance;
    }

    public void setTitleShowing(boolean showing) {
        this.titleShowing = showing;
    }
}
