package com.selvirel.video.qkdbase.video;

import android.content.Context;

import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;

/**
 * The one long-video player view the feed plays in, created on first use and reused.
 */
public class LongVplayer {

    private static volatile LongVplayer instance;

    private QkmPlayerView playerView;

    public static LongVplayer getInstance() {
        if (instance == null) {
            synchronized (LongVplayer.class) {
                if (instance == null) {
                    instance = new LongVplayer();
                }
            }
        }
        return instance;
    }

    public synchronized QkmPlayerView getPlayerView(Context context) {
        if (playerView == null) {
            playerView = new QkmPlayerView(context.getApplicationContext());
            playerView.QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_MATCH_PARENT);
            playerView.QkmInitPlayer();
        }
        return playerView;
    }

    /** Stops playback; the view is kept for the next video. */
    public synchronized void reset() {
        if (playerView != null) {
            playerView.QkmStop();
        }
    }

    /** Releases the player; the next getPlayerView creates a new one. */
    public synchronized void release() {
        if (playerView != null) {
            playerView.QkmRelease();
            playerView = null;
        }
    }
}
