/*
 * Front end for one shared video player. Each play call first stops what is playing and fetches
 * the player view from LongVplayer. It may swap the requested info for a cached copy from
 * VideoCacheResolver, then hands the view to the PlayerViewManager singleton to set up and attach
 * to a container. Later control calls such as pause, resume, seek, mute and full screen are
 * forwarded to that manager and do nothing until a play call has stored it. The last video type
 * and view are kept so release can tell whether it targets the current player, and the preload
 * helpers warm the player's cache for upcoming URLs.
 */
package com.selvirel.video.qkdbase.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qukan.media.player.QkmPlayOption;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkType;
import com.selvirel.util.NetworkUtil;
import com.selvirel.video.qkdbase.util.apm.AppStartManager;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerManager {

    /**
     * Null until the first play call; the forwarding methods check it and return or fall back to a
     * default while it is null.
     */
    private PlayerViewManager playerViewManager;
    /**
     * View from LongVplayer for the current play; stopPlayer clears it, so seekTo and resumeAt act
     * on it only between a play call and the next stop.
     */
    private QkmPlayerView playerView;
    /**
     * Shared options: playWithPreload writes the current video's p2pType here and reuses the
     * object for every preload request.
     */
    private QkmPlayOption playOption;
    private List<QkmPlayerView> playerViews = new ArrayList<>();

    public @interface VideoType {
    }

    /**
     * Type of the most recent play call; release compares against it before detaching the view and
     * releasing LongVplayer.
     */
    private int videoType;

    private VideoPlayerManager() {
        playOption = new QkmPlayOption();
    }

    /**
     * One-shot flag set by ignoreNextStop; the next stopPlayer call clears it and returns without
     * stopping, and since both play methods go through stopPlayer, a play call can consume it.
     */
    private boolean ignoreStop;

    /**
     * Holder idiom: the instance is created when getInstance first touches Holder, and JVM class
     * initialization runs that creation once.
     */
    private static class Holder {
        private static VideoPlayerManager instance = new VideoPlayerManager();
    }

    public static VideoPlayerManager getInstance() {
        return Holder.instance;
    }

    public void releaseAll() {
        PlayerViewManager.getInstance().releaseAll();
    }

    /**
     * A null current does nothing. The underlying player is fully reset and released only when the
     * video is neither a preview nor looping: isPreview=false with isLoop=false passes true into
     * stop, while any preview or loop passes false.
     */
    public void playWithPreload(Context context, @VideoType int videoType,
                                ViewGroup container, VideoPlayerInfo current,
                                VideoPlayerInfo preloadFirst, VideoPlayerInfo preloadSecond,
                                VideoPlayerInfo preloadThird, int p2pType, boolean isPreview, boolean isLoop, VideoPlayerCallback eventListener) {
        if (current == null) {
            return;
        }
        this.videoType = videoType;
        stop(!isPreview && !isLoop, true);
        playerView = LongVplayer.getInstance().getPlayerView(context);
        // An online item is replaced by cached info when the resolver holds one for its contentId.
        // The caller's detail-top and full-screen-support flags are copied onto the returned info
        // so the caller's display settings survive the swap.
        if (!current.isOfflineCache) {
            VideoCacheResolver cacheResolver = VideoCacheResolver.getInstance();
            if (cacheResolver.hasCache(current.contentId)) {
                VideoPlayerInfo temp = cacheResolver.getCachedInfo(current.contentId);
                temp.isOfflineCache = false;
                temp.isDetailFeedTop = current.isDetailFeedTop;
                temp.setSupportFullScreen(current.isSupportFullScreen());
                current = temp;
            }
        }
        playOption.p2pType = current.p2pType;
        boolean supportPreload = AbTestManager.getInstance().isPreloadEnabled();
        // preload only after app start, and on wifi unless preloading is enabled for every network
        if (!AppStartManager.getInstance().isStarting() &&
                (supportPreload || TextUtils.equals(NetworkUtil.getNetworkType(ContextUtil.getContext()), NetworkType.NETWORK_WIFI.toString()))) {
            // Preloads are requested in the order second, first, third, each skipped when null.
            if (preloadSecond != null) {
                QkmPlayerView.preCachePreloadMediaFile(preloadSecond.url, playOption);
            }

            if (preloadFirst != null) {
                QkmPlayerView.preCachePreloadMediaFile(preloadFirst.url, playOption);
            }

            if (preloadThird != null) {
                QkmPlayerView.preCachePreloadMediaFile(preloadThird.url, playOption);
            }
        }
        playerViewManager = PlayerViewManager.getInstance();
        // Passes !isPreview and isLoop, with false in the last position, where playWithCache
        // passes isFullScreen.
        playerViewManager.setup(context, videoType, current, playerView, eventListener, !isPreview, isLoop, false);
        playerViewManager.attachToContainer(container, isPreview, false);
    }

    /**
     * Works like playWithPreload without preloading. The cache swap is skipped for previews and
     * copies no caller flags onto the cached info. Preview mode is set on the manager before
     * setup, and isFullScreen is passed to both setup and attach.
     */
    public void playWithCache(Context context, @VideoType int videoType,
                              ViewGroup container, VideoPlayerInfo current, boolean isPreview, boolean isLoop, boolean isFullScreen,
                              VideoPlayerCallback eventListener) {
        if (current == null) {
            return;
        }
        this.videoType = videoType;
        LongVplayer vPlayer = LongVplayer.getInstance();
        // The requested info goes to the manager's stop here, whereas playWithPreload passes null
        // through stop.
        stopPlayer(!isPreview && !isLoop, true, current);
        playerView = vPlayer.getPlayerView(context);
        VideoPlayerInfo temp = current;
        if (!isPreview) {
            if (!current.isOfflineCache) {
                VideoCacheResolver cacheResolver = VideoCacheResolver.getInstance();
                if (cacheResolver.hasCache(current.contentId)) {
                    temp = cacheResolver.getCachedInfo(current.contentId);
                    temp.isOfflineCache = false;
                }
            }
        }
        playerViewManager = PlayerViewManager.getInstance();
        playerViewManager.setPreviewMode(isPreview);
        playerViewManager.setup(context, videoType, temp, playerView, eventListener, !isPreview, isLoop, isFullScreen);
        playerViewManager.attachToContainer(container, isPreview, isFullScreen);
    }

    public void setPlayerEnabled(boolean enable) {
        if (playerViewManager == null) {
            return;
        }
        playerViewManager.setEnabled(enable);
    }

    public void ignoreNextStop() {
        ignoreStop = true;
    }

    public void stop(boolean isPreview, boolean clearScreen) {
        stopPlayer(isPreview, clearScreen, null);
    }

    /**
     * When isPreview is true, LongVplayer is reset and the manager's player released after
     * stopping; every call that is not skipped drops the view reference.
     */
    public void stopPlayer(boolean isPreview, boolean clearScreen, VideoPlayerInfo videoPlayerInfo) {
        if (ignoreStop) {
            ignoreStop = false;
            return;
        }
        if (playerViewManager != null) {
            playerViewManager.stop(isPreview, clearScreen, videoPlayerInfo);
        }
        if (isPreview) {
            LongVplayer.getInstance().reset();
            if (playerViewManager != null) {
                playerViewManager.releasePlayer();
            }
        }
        playerView = null;
    }

    public float getPlaySpeed() {
        if (playerViewManager != null) {
            return playerViewManager.getPlaySpeed();
        }
        return 1f;
    }

    public void pause() {
        if (playerViewManager == null) {
            return;
        }
        playerViewManager.pause();
    }

    /**
     * The view list is cleared and the manager released for playerType in every case. The view is
     * detached and LongVplayer released only when playerType matches the last play call:
     * release(typeAd) after a typeFeed play leaves the feed player attached.
     */
    public void release(int playerType) {
        if (playerViews != null) {
            playerViews.clear();
        }
        if (playerViewManager != null) {
            playerViewManager.release(playerType);
        }
        if (playerType != this.videoType) {
            return;
        }
        if (playerView != null && playerView.getParent() != null) {
            ((ViewGroup) playerView.getParent()).removeViewInLayout(playerView);
        }
        LongVplayer vPlayer = LongVplayer.getInstance();
        vPlayer.release();
    }

    public void resume() {
        if (playerViewManager == null) {
            return;
        }
        playerViewManager.resume();
    }

    public void onDestroy() {
        if (playerViewManager == null) {
            return;
        }
        playerViewManager.onDestroy();
    }

    public boolean isPlaying() {
        if (playerViewManager != null) {
            return playerViewManager.isPlaying();
        }
        return false;
    }

    /**
     * While the view is playing, preparing or prepared, the seek is forwarded. In any other state,
     * or with no view after a stop, a forced call restarts playback instead and an unforced call
     * does nothing.
     */
    public void seekTo(boolean isForce, int index) {
        if (playerView != null && (playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PLAYING ||
                playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PREPARING ||
                playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PREPARED)) {
            if (playerViewManager == null) {
                return;
            }
            playerViewManager.seekTo(isForce, index);
        } else {
            if (isForce) {
                if (playerViewManager == null) {
                    return;
                }
                playerViewManager.restart();
            }
        }
    }

    /**
     * prepareResume always runs first; the resume itself happens only from paused, prepared or
     * preparing, and not after a manual pause.
     */
    public void resumeAt(int currentPos) {
        if (playerViewManager != null) {
            playerViewManager.prepareResume();
        }
        if (playerViewManager != null && playerView != null &&
                (playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PAUSED || playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PREPARED || playerView.QkmGetCurState() == IQkmPlayer.PlayState.STATE_PREPARING)
                && !playerViewManager.isManuallyPaused()) {
            playerViewManager.resumeAt(currentPos);
        }
    }

    public void setMuted(boolean isMuted) {
        if (playerViewManager == null) {
            return;
        }
        playerViewManager.setMuted(isMuted);
    }

    public void setLooping(boolean isLoop) {
        if (playerViewManager == null) {
            return;
        }
        playerViewManager.setLooping(isLoop);
    }

    public void setFullScreen(boolean isFullScreen) {
        if (playerViewManager == null) {
            return;
        }
        playerViewManager.setFullScreen(isFullScreen);
    }

    public boolean isFullScreen() {
        if (playerViewManager == null) {
            return false;
        }
        return playerViewManager.isFullScreen();
    }

    /**
     * Uses the same gates as playWithPreload: nothing during app start, and only with preloading
     * enabled or on wifi. options must be non-null whenever urls is non-empty, and both lists
     * become arrays in their own order.
     */
    public void preCacheFiles(List<String> urls, List<QkmPlayOption> options) {
        if (AppStartManager.getInstance().isStarting()) {
            return;
        }
        if (urls != null && urls.size() > 0) {
            String[] allUrls = urls.toArray(new String[urls.size()]);
            QkmPlayOption[] allOptions = options.toArray(new QkmPlayOption[options.size()]);
            boolean supportPreload = AbTestManager.getInstance().isPreloadEnabled();
            if (supportPreload || TextUtils.equals(NetworkUtil.getNetworkType(ContextUtil.getContext()), NetworkType.NETWORK_WIFI.toString())) {
                QkmPlayerView.preCachePreloadMediaFiles(allUrls, allOptions);
            }
        }
    }

    /**
     * An empty or null url is skipped after the start and network checks.
     */
    public void preCacheFile(String url, QkmPlayOption option) {
        if (AppStartManager.getInstance().isStarting()) {
            return;
        }
        boolean supportPreload = AbTestManager.getInstance().isPreloadEnabled();
        if ((supportPreload || TextUtils.equals(NetworkUtil.getNetworkType(ContextUtil.getContext()), NetworkType.NETWORK_WIFI.toString())) && !TextUtils.isEmpty(url)) {
            QkmPlayerView.preCachePreloadMediaFile(url, option);
        }
    }
}
