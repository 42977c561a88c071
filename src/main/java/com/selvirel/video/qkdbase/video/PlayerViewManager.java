/*
 * Runs one playback at a time through a shared instance. setup stores the video, player view and
 * callback, and builds or reuses a frame holding the player view under the VideoPlayerLayout
 * overlay. attachToContainer then puts that frame into a container and plays from 0. Player events
 * and overlay actions come back through two listener fields, which refresh progress, pause,
 * resume, seek and switch full screen. Watch time is watchedTime plus the open stretch since
 * playingSince. It is handed to the callback in a VideoReportInfo on a non-looping completion or
 * on stop.
 */
package com.selvirel.video.qkdbase.video;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;

/**
 * Runs the playback of the current video: the player view with its control overlay
 * (VideoPlayerLayout) on top, attached to the item's container. It tells the playback's callback
 * when the video ends or stops, with the time watched.
 */
public class PlayerViewManager {

    /** The speeds the overlay's speed button steps through. */
    private static final String[] SPEEDS = {"1.0", "1.5", "2.0"};
    /**
     * Milliseconds between progress refreshes while the frame is attached.
     */
    private static final long PROGRESS_INTERVAL = 500;

    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile PlayerViewManager instance;

    private Context context;
    private int videoType;
    private VideoPlayerInfo playerInfo;
    private QkmPlayerView playerView;
    private VideoPlayerCallback callback;
    private VideoPlayerLayout playerLayout;
    /**
     * Frame holding the player view and overlay. It is rebuilt only when setup receives a
     * different context.
     */
    private FrameLayout root;
    private boolean needReport;
    private boolean looping;
    private boolean fullScreen;
    private boolean previewMode;
    /**
     * When false, resume does nothing and the overlay is disabled too.
     */
    private boolean enabled = true;
    /**
     * Set when the user pauses from the overlay. It blocks resume until the user plays again or
     * restart runs.
     */
    private boolean manuallyPaused;
    /**
     * Remembered across setups and applied to each new player view as volume 0 or 1.
     */
    private boolean muted;
    /**
     * The last speed chosen on the overlay, read through getPlaySpeed.
     */
    private float playSpeed = 1f;
    /** Milliseconds watched before the current playing stretch. */
    private long watchedTime;
    /** Uptime the current playing stretch began, 0 while not playing. */
    private long playingSince;

    public static PlayerViewManager getInstance() {
        if (instance == null) {
            synchronized (PlayerViewManager.class) {
                if (instance == null) {
                    instance = new PlayerViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Prepares a playback.
     *
     * @param needReport   the watch time is reported when the playback ends
     * @param isLoop       replay at the end
     * @param isFullScreen start in full screen
     */
    public void setup(Context context, int videoType, VideoPlayerInfo info, QkmPlayerView playerView,
                      VideoPlayerCallback callback, boolean needReport, boolean isLoop, boolean isFullScreen) {
        this.context = context;
        this.videoType = videoType;
        this.playerInfo = info;
        this.playerView = playerView;
        this.callback = callback;
        this.needReport = needReport;
        this.looping = isLoop;
        this.fullScreen = isFullScreen;
        // Resets the per-playback state, so watch time from an earlier video never enters this
        // one's report.
        this.manuallyPaused = false;
        this.watchedTime = 0;
        this.playingSince = 0;
        // The overlay listener is attached only when the overlay is created, so a reused overlay
        // keeps the same listener.
        if (root == null || root.getContext() != context) {
            root = new FrameLayout(context);
            playerLayout = new VideoPlayerLayout(context);
            playerLayout.setOnVideoViewListener(videoViewListener);
        }
        playerLayout.setPlayerInfo(info);
        playerLayout.setTitle(info.title);
        playerLayout.setCoverImage(info.coverUrl, info.isOfflineCache);
        playerLayout.setCoverVisibility(true);
        playerLayout.setFullscreenState(isFullScreen);
        // Index 0 selects "1.0" as the starting speed.
        playerLayout.setMultipleSpeeds(0, SPEEDS);
        // A view can have only one parent, so the shared player view is detached from its earlier
        // parent before being added here.
        if (playerView.getParent() != null) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        // Empties the frame so the player view ends up below the overlay, in that order.
        root.removeAllViews();
        root.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(playerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        playerView.setOnInfoListener(infoListener);
        // An error closes the current watching stretch but reports nothing.
        playerView.setOnErrorListener(errorCode -> stopWatching());
        playerView.QkmSetLoop(isLoop);
        playerView.QkmSetVolume(muted ? 0f : 1f);
    }

    /** Puts the player into the container and starts the video. */
    public void attachToContainer(ViewGroup container, boolean isPreview, boolean isFullScreen) {
        // Needs setup to have run first. Otherwise nothing happens.
        if (root == null || playerView == null || playerInfo == null || container == null) {
            return;
        }
        // Moves the frame out of any earlier container, since it can belong to only one.
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts from position 0. Watch time begins only at the first rendered frame.
        playerView.QkmPlay(playerInfo.url, 0);
    }

    private final IQkmPlayer.OnInfoListener infoListener = new IQkmPlayer.OnInfoListener() {
        @Override
        public void onPrepared() {
        }

        @Override
        public void onRenderStart() {
            // Opens a watching stretch, which stopWatching closes.
            playingSince = SystemClock.uptimeMillis();
            if (playerLayout != null) {
                playerLayout.setCoverVisibility(false);
            }
            // Starts the progress loop.
            updateProgress();
        }

        @Override
        public void onBufferingStart(int delayMillis) {
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onBufferingEnd(int delayMillis) {
        }

        @Override
        public void onSeekStart(int toPosition) {
        }

        @Override
        public void onSeekLoadComplete(int toPosition) {
            // Refreshes the bar right after a seek instead of waiting for the next tick.
            updateProgress();
        }

        @Override
        public void onCompletion(boolean forceIntercept, int loopCount) {
            // With looping on, the time is still added but no completion is reported.
            stopWatching();
            if (callback != null && !looping) {
                callback.onComplete(true, true, needReport, playerLayout, reportInfo());
            }
        }

        @Override
        public void onReplay(boolean forcePlay) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        }

        @Override
        public void onReportPlayData(QkmPlayData playData) {
        }

        @Override
        public void onAudioFocusChanged(int focusChange) {
        }

        @Override
        public void onInfo(int what) {
        }
    };

    private final VideoPlayerLayout.OnVideoViewListener videoViewListener = new VideoPlayerLayout.OnVideoViewListener() {
        @Override
        public void onPlayStateChanged(View view, boolean playState) {
            // Clears the flag before calling resume, because resume refuses to act while it is
            // set.
            if (playState) {
                manuallyPaused = false;
                resume();
            } else {
                pause();
                manuallyPaused = true;
            }
        }

        @Override
        public void onFullscreenClick(View view, boolean fullscreen) {
            setFullScreen(fullscreen);
            if (callback != null) {
                callback.onFullscreenChanged(fullscreen);
            }
        }

        @Override
        public void onBack(View view) {
            // Back only leaves full screen. Inline, it does nothing here.
            if (fullScreen) {
                setFullScreen(false);
            }
        }

        @Override
        public void onSocialAction(int position, View target) {
        }

        @Override
        public void onControlsVisibilityChanged(boolean shown) {
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
        }

        @Override
        public void onSeekStart(SeekBar seekBar) {
        }

        @Override
        public void onSeekProgress(SeekBar seekBar, int progress, boolean fromUser, boolean forward) {
        }

        @Override
        public void onSeekStop(SeekBar seekBar, boolean forward) {
            // Maps the bar onto the video. For example, a 200,000 ms duration with the bar at
            // 50,000 of 200,000 seeks to 50,000 ms. The product is a long, so it does not
            // overflow, and a max of 0 is skipped to avoid dividing by zero.
            if (playerView != null && seekBar.getMax() > 0) {
                long duration = playerView.QkmGetDuration();
                playerView.QkmSeekTo(duration * seekBar.getProgress() / seekBar.getMax());
            }
        }

        @Override
        public void onPlayNextLast(boolean playNext) {
        }

        @Override
        public void onTipsButtonClick(View view, int type) {
        }

        @Override
        public void onWonderfulPointClick(int wonderfulPoint) {
            if (playerView != null) {
                // The point is passed straight to QkmSeekTo as a position.
                playerView.QkmSeekTo(wonderfulPoint);
            }
        }

        @Override
        public void onTipsShown() {
        }

        @Override
        public void onTipsDismissed() {
        }

        @Override
        public void onTipsHidden() {
        }

        @Override
        public void onContainerHidden() {
        }

        @Override
        public void onMultipleSpeedChanged(boolean isInit, float fromSpeed, float toSpeed, boolean isClick) {
            playSpeed = toSpeed;
        }

        @Override
        public void onCollectClick(View view) {
        }
    };

    /**
     * Shows the position on the overlay's seek bar and times, again every PROGRESS_INTERVAL ms
     * while the player is on screen.
     */
    private final Runnable progressTask = this::updateProgress;

    private void updateProgress() {
        if (playerView == null || playerLayout == null || root == null) {
            return;
        }
        // Drops any pending tick first, so only one loop ever runs.
        root.removeCallbacks(progressTask);
        long duration = playerView.QkmGetDuration();
        long position = playerView.QkmGetCurrentPosition();
        // Duration and position are cast to int, because the bar takes ints.
        playerLayout.setMax((int) duration);
        playerLayout.setProgress((int) position);
        playerLayout.setCompleteTime(formatTime(position));
        playerLayout.setTotalTime(formatTime(duration));
        // The loop ends by itself once the frame leaves its container.
        if (root.getParent() != null) {
            root.postDelayed(progressTask, PROGRESS_INTERVAL);
        }
    }

    private static String formatTime(long millis) {
        // Seconds are cut, not rounded, and minutes do not wrap into hours: 3,725,000 ms gives
        // "62:05".
        long seconds = millis / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void stopWatching() {
        // Zero means no open stretch, so a second call adds nothing. For example, rendering at
        // uptime 10,000 and pausing at 14,500 adds 4,500. Resuming at 20,000 and finishing at
        // 23,000 brings watchedTime to 7,500.
        if (playingSince > 0) {
            watchedTime += SystemClock.uptimeMillis() - playingSince;
            playingSince = 0;
        }
    }

    private VideoReportInfo reportInfo() {
        // The duration is 0 once the player view is gone.
        return new VideoReportInfo(watchedTime, playerView != null ? playerView.QkmGetDuration() : 0);
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (playerLayout != null) {
            // Keeps the overlay's enabled state in step with the flag that resume checks.
            playerLayout.setEnabled(enabled);
        }
    }

    /**
     * Stops the current playback and tells its callback the time watched.
     *
     * @param clearScreen take the player out of its container
     */
    public void stop(boolean isPreview, boolean clearScreen, VideoPlayerInfo next) {
        if (playerView == null) {
            return;
        }
        // Closes the open stretch before the time is read for the report.
        stopWatching();
        // The state is read before QkmStop. Only a playback that was playing or paused produces
        // onStopped; one that never started does not.
        boolean wasActive = playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PLAYING
                || playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PAUSED;
        playerView.QkmStop();
        if (wasActive && callback != null) {
            callback.onStopped(reportInfo());
        }
        if (clearScreen && root != null && root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        // Reset after the report, so the next playback counts from zero.
        watchedTime = 0;
    }

    public void releasePlayer() {
        if (playerView != null) {
            // The field keeps its reference; releaseAll is what clears it.
            playerView.QkmRelease();
        }
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    public void pause() {
        // Pausing closes the open stretch, so paused time is not counted.
        if (playerView != null && playerView.QkmIsPlaying()) {
            stopWatching();
            playerView.QkmPause();
        }
    }

    public void resume() {
        // Acts only on a paused player that the user did not pause, and only while enabled. It
        // reopens the watching stretch.
        if (playerView != null && !manuallyPaused && enabled
                && playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PAUSED) {
            playerView.QkmResume();
            playingSince = SystemClock.uptimeMillis();
        }
    }

    /** Ends the playback of this type and forgets its callback. */
    public void release(int playerType) {
        // Ignores requests for a playback type other than the one passed to setup.
        if (playerType != videoType) {
            return;
        }
        stop(previewMode, true, null);
        // The player view and info stay, so restart or a later setup can reuse them.
        callback = null;
    }

    public void releaseAll() {
        // Unlike release, this also frees the player and forgets the view and info.
        // attachToContainer and restart then do nothing until the next setup.
        stop(previewMode, true, null);
        releasePlayer();
        callback = null;
        playerView = null;
        playerInfo = null;
    }

    public void onDestroy() {
        release(videoType);
    }

    public boolean isPlaying() {
        return playerView != null && playerView.QkmIsPlaying();
    }

    /** Small-window playback; this build plays only inline or full screen. */
    public boolean isSmallWindow() {
        return false;
    }

    public void seekTo(boolean isForce, int position) {
        if (playerView != null) {
            playerView.QkmSeekTo(position);
        }
    }

    /** Plays the current video again from the start. */
    public void restart() {
        if (playerView != null && playerInfo != null) {
            manuallyPaused = false;
            // The watch time so far is dropped without a report.
            watchedTime = 0;
            playerView.QkmPlay(playerInfo.url, 0);
        }
    }

    /** Back on the page: the playback may resume unless the user paused it. */
    public void prepareResume() {
        // Only hides the cover while the overlay is attached. It does not resume playback itself.
        if (playerLayout != null && playerLayout.getParent() != null) {
            playerLayout.setCoverVisibility(false);
        }
    }

    public boolean isManuallyPaused() {
        return manuallyPaused;
    }

    public void resumeAt(int position) {
        if (playerView == null) {
            return;
        }
        playerView.QkmSeekTo(position);
        // The seek always happens, but playback resumes only under resume's conditions.
        resume();
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (playerView != null) {
            playerView.QkmSetVolume(muted ? 0f : 1f);
        }
    }

    public void setLooping(boolean looping) {
        // Also decides whether onCompletion reports to the callback.
        this.looping = looping;
        if (playerView != null) {
            playerView.QkmSetLoop(looping);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        // Records the state and updates the overlay. The callback hears of full-screen changes
        // only from overlay clicks.
        this.fullScreen = fullScreen;
        if (playerLayout != null) {
            playerLayout.setFullscreenState(fullScreen);
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
