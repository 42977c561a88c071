package com.selvirel.video.qkdbase.ad.cpc.video;

import android.util.Log;
import android.view.ViewGroup;

import com.selvirel.video.qkdbase.video.QkdPlayer;

/**
 * Keeps the player, container and video of the ad video view that is playing, and logs the
 * view's player events.
 */
public class CpcAdPlayerManager {

    private static final String TAG = "CpcAdPlayerManager";

    private static volatile CpcAdPlayerManager instance;

    private QkdPlayer player;
    private ViewGroup container;
    private String videoPath;
    private int createdViews;
    private int playErrors;

    public static CpcAdPlayerManager getInstance() {
        if (instance == null) {
            synchronized (CpcAdPlayerManager.class) {
                if (instance == null) {
                    instance = new CpcAdPlayerManager();
                }
            }
        }
        return instance;
    }

    public void onAdVideoViewCreated() {
        createdViews++;
    }

    public void logEvent(String event) {
        Log.d(TAG, event + ", video = " + videoPath);
    }

    public void setPlayer(QkdPlayer player) {
        this.player = player;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void onPlayError() {
        playErrors++;
    }

    /** A recycled view lets go of the player and container it registered. */
    public void onViewRecycled(ViewGroup view) {
        if (container == view) {
            container = null;
            player = null;
        }
    }
}
