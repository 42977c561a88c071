// Stand-in for the qukan media player view (com.qukan.media.player.QkmPlayerView): the real player
// decodes with native code that cannot run on the JVM. This view decodes nothing and shows no
// frame: it takes the URL and walks through the states a player reports (preparing, prepared,
// first frame, playing, paused, stopped), posting the listener calls on the main thread. Every
// source counts as a clip of CLIP_DURATION ms; the position is the time spent playing, held at the
// clip's end (no completion is reported). Preloading caches nothing.
package com.qukan.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.qukan.media.player.utils.IQkmPlayer;

public class QkmPlayerView extends FrameLayout {
    private static final int ERROR_NO_SOURCE = -1;
    private static final long CLIP_DURATION = 60_000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IQkmPlayer.OnErrorListener onErrorListener;
    private IQkmPlayer.OnInfoListener onInfoListener;
    private int state = IQkmPlayer.PlayState.STATE_IDLE;
    private String videoUri;
    private boolean loop;
    private float volume = 1f;
    private String cachePath;
    private boolean mediaCodec;
    private int aspectRatio;
    private int logLevel;
    // Position at the last start / pause, and the uptime when playing last began.
    private long basePosition;
    private long playingSince;
    private QkmPlayData playData = new QkmPlayData();

    public QkmPlayerView(Context context) {
        super(context);
    }

    public QkmPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QkmPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void preCachePreloadMediaFile(String url, QkmPlayOption option) {
    }

    public static void preCachePreloadMediaFiles(String[] urls, QkmPlayOption[] options) {
    }

    public QkmPlayerView QkmEnableMediaCodec(boolean enable) {
        mediaCodec = enable;
        return this;
    }

    public QkmPlayerView QkmSetAspectRatio(int ratio) {
        aspectRatio = ratio;
        return this;
    }

    public QkmPlayerView QkmSetLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public QkmPlayerView QkmSetCachePath(String path) {
        cachePath = path;
        return this;
    }

    public QkmPlayerView QkmSetLogLevel(int level) {
        logLevel = level;
        return this;
    }

    public QkmPlayerView QkmSetVolume(float volume) {
        this.volume = volume;
        return this;
    }

    public void QkmInitPlayer() {
        state = IQkmPlayer.PlayState.STATE_IDLE;
    }

    public void setOnErrorListener(IQkmPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IQkmPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    /**
     * Starts the URL at startTime ms: preparing now, then (posted) prepared, first frame and
     * playing. An empty URL reports an error instead.
     */
    public void QkmPlay(String url, long startTime) {
        mainHandler.removeCallbacksAndMessages(null);
        videoUri = url;
        playData = new QkmPlayData();
        basePosition = Math.max(0, startTime);
        if (TextUtils.isEmpty(url)) {
            state = IQkmPlayer.PlayState.STATE_ERROR;
            mainHandler.post(() -> {
                if (onErrorListener != null) {
                    onErrorListener.onError(ERROR_NO_SOURCE);
                }
            });
            return;
        }
        state = IQkmPlayer.PlayState.STATE_PREPARING;
        mainHandler.post(() -> {
            if (state != IQkmPlayer.PlayState.STATE_PREPARING) {
                return;
            }
            state = IQkmPlayer.PlayState.STATE_PREPARED;
            if (onInfoListener != null) {
                onInfoListener.onPrepared();
            }
            if (state != IQkmPlayer.PlayState.STATE_PREPARED) {
                return;
            }
            state = IQkmPlayer.PlayState.STATE_PLAYING;
            playingSince = SystemClock.uptimeMillis();
            if (onInfoListener != null) {
                onInfoListener.onRenderStart();
            }
        });
    }

    public void QkmPause() {
        if (state == IQkmPlayer.PlayState.STATE_PLAYING) {
            basePosition = QkmGetCurrentPosition();
            state = IQkmPlayer.PlayState.STATE_PAUSED;
        }
    }

    public void QkmResume() {
        if (state == IQkmPlayer.PlayState.STATE_PAUSED) {
            state = IQkmPlayer.PlayState.STATE_PLAYING;
            playingSince = SystemClock.uptimeMillis();
        } else if (state == IQkmPlayer.PlayState.STATE_STOPPED && !TextUtils.isEmpty(videoUri)) {
            QkmPlay(videoUri, 0);
        }
    }

    public void QkmSeekTo(long position) {
        if (state == IQkmPlayer.PlayState.STATE_IDLE || state == IQkmPlayer.PlayState.STATE_ERROR
                || state == IQkmPlayer.PlayState.STATE_STOPPED) {
            return;
        }
        basePosition = Math.min(Math.max(0, position), CLIP_DURATION);
        playingSince = SystemClock.uptimeMillis();
        playData.mSeek.mTimes++;
        final int to = (int) basePosition;
        if (onInfoListener != null) {
            onInfoListener.onSeekStart(to);
        }
        mainHandler.post(() -> {
            if (onInfoListener != null) {
                onInfoListener.onSeekLoadComplete(to);
            }
        });
    }

    /**
     * Stops playing and reports the play data of what was played.
     */
    public void QkmStop() {
        mainHandler.removeCallbacksAndMessages(null);
        if (state == IQkmPlayer.PlayState.STATE_PLAYING || state == IQkmPlayer.PlayState.STATE_PAUSED) {
            playData.mPlayedTime = QkmGetCurrentPosition();
            state = IQkmPlayer.PlayState.STATE_STOPPED;
            if (onInfoListener != null) {
                onInfoListener.onReportPlayData(playData);
            }
        } else if (state != IQkmPlayer.PlayState.STATE_IDLE) {
            state = IQkmPlayer.PlayState.STATE_STOPPED;
        }
        basePosition = 0;
    }

    public void QkmRelease() {
        QkmStop();
        state = IQkmPlayer.PlayState.STATE_IDLE;
        videoUri = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    public boolean QkmIsPlaying() {
        return state == IQkmPlayer.PlayState.STATE_PLAYING;
    }

    public int QkmGetCurState() {
        return state;
    }

    public String QkmGetVideoUri() {
        return videoUri;
    }

    public long QkmGetCurrentPosition() {
        if (state == IQkmPlayer.PlayState.STATE_PLAYING) {
            return Math.min(basePosition + (SystemClock.uptimeMillis() - playingSince), CLIP_DURATION);
        }
        return basePosition;
    }

    /** The clip length once a source is set, else 0. */
    public long QkmGetDuration() {
        return TextUtils.isEmpty(videoUri) ? 0 : CLIP_DURATION;
    }

    public QkmPlayData QkmGetPlayData() {
        return playData;
    }
}
