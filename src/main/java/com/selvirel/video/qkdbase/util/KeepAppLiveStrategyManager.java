package com.selvirel.video.qkdbase.util;

/**
 * Keep-alive strategy of the permanent notification service: records whether it is running.
 */
public class KeepAppLiveStrategyManager {

    private static volatile KeepAppLiveStrategyManager instance;

    private volatile boolean keepAlive;

    public static KeepAppLiveStrategyManager getInstance() {
        if (instance == null) {
            synchronized (KeepAppLiveStrategyManager.class) {
                if (instance == null) {
                    instance = new KeepAppLiveStrategyManager();
                }
            }
        }
        return instance;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /** Starts the strategy once; later calls while it runs do nothing. */
    public synchronized void startKeepAlive() {
        if (keepAlive) {
            return;
        }
        keepAlive = true;
    }
}
