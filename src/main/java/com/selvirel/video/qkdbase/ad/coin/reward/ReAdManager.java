package com.selvirel.video.qkdbase.ad.coin.reward;


/**
 * Preloads the ad of the "watch one more ad" task and tells its listener the task's coins once
 * the ad is ready. The ad SDK is a stand-in with no fill, so no ad ever becomes ready.
 */
public class ReAdManager {

    private static volatile ReAdManager instance;

    private OnReAdTaskListener reAdTaskListener;
    private int reAdTaskCoin;
    private boolean adReady;

    public static ReAdManager getInstance() {
        if (instance == null) {
            synchronized (ReAdManager.class) {
                if (instance == null) {
                    instance = new ReAdManager();
                }
            }
        }
        return instance;
    }

    public void setReAdTaskListener(OnReAdTaskListener listener) {
        this.reAdTaskListener = listener;
        if (adReady && listener != null) {
            listener.onReAdTaskCoin(reAdTaskCoin);
        }
    }

    /**
     * Requests the ad; without fill it stays not ready and the listener hears nothing.
     */
    public void preload() {
        adReady = false;
        reAdTaskCoin = 0;
    }
}
