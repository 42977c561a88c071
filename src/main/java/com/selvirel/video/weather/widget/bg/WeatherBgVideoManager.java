/*
 * Plays a muted, looping background video in the given player view, and prefers a local copy
 * stored under the app's external movies directory with the URL's MD5 as its file name. When that
 * copy is absent, a download into that path starts in the background, and the network URL plays in
 * the meantime. play either resumes the source already loaded or starts a new one, then installs
 * player callbacks. Render start fans out to weakly held listeners as onStart and player errors as
 * onError, each carrying the player's current URI. release frees the player and empties the
 * listener list.
 */
package com.selvirel.video.weather.widget.bg;

import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.qu.open.mdownload.real.IDownCallback;
import com.norvarel.qu.open.mdownload.real.QDown;
import com.norvarel.qu.open.single.utils.Md5Util;
import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.util.VideoPlayerUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 天气-主会场-背景视频
 */
public class WeatherBgVideoManager {

    public static final String TAG = "WeatherBgVideoManager";

    /**
     * 视频回调
     */
    public interface OnVideoListener {

        /**
         * 视频开始显示
         */
        void onStart(String url);

        /**
         * 视频播放出错
         */
        void onError(String url);
    }

    /**
     * Set once by the constructor and set to null by release; resume and pause check for null, but
     * the other methods expect release not to have run.
     */
    private QkmPlayerView mPlayerView;

    /**
     * The URI reported is whatever the player has loaded, so it is the local file path rather than
     * the network URL whenever a cached copy was played.
     */
    private void notifyError() {
        if (mOnVideoListenerRefs != null) {
            for (WeakReference<OnVideoListener> listenerRef : mOnVideoListenerRefs) {
                // Listeners whose referent has been collected are skipped, not pruned, so dead
                // entries stay in the list until release clears it.
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onError(mPlayerView.QkmGetVideoUri());
                }
            }
        }
    }

    private void notifyStart() {
        if (mOnVideoListenerRefs != null) {
            for (WeakReference<OnVideoListener> listenerRef : mOnVideoListenerRefs) {
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onStart(mPlayerView.QkmGetVideoUri());
                }
            }
        }
    }

    /**
     * 监听引用列表
     */
    private List<WeakReference<OnVideoListener>> mOnVideoListenerRefs;

    /**
     * 添加视频监听
     */
    public void addOnVideoListenerRefs(OnVideoListener listener) {
        // Null listeners are ignored, so nothing in the list ever refers to null at the time it is
        // added.
        if (listener == null) {
            return;
        }
        synchronized (this) {
            if (mOnVideoListenerRefs == null) {
                mOnVideoListenerRefs = new ArrayList<>();
            }
            // Duplicates are detected by identity; adding the same listener twice keeps one entry.
            for (WeakReference<OnVideoListener> listenerRef: mOnVideoListenerRefs) {
                if (listenerRef != null && listenerRef.get() == listener) {
                    return;
                }
            }
            mOnVideoListenerRefs.add(new WeakReference<>(listener));
        }
    }

    /**
     * 删除视频监听
     */
    public void removeOnVideoListenerRefs(OnVideoListener listener) {
        if (listener == null || mOnVideoListenerRefs == null || mOnVideoListenerRefs.isEmpty()) {
            return;
        }
        int whichRemove = -1;
        synchronized (this) {
            for (int i = 0; i < mOnVideoListenerRefs.size(); i++) {
                WeakReference<OnVideoListener> listenerRef = mOnVideoListenerRefs.get(i);
                if (listenerRef != null && listenerRef.get() == listener) {
                    // The reference is cleared as well as removed, so a notify loop already
                    // holding this entry sees null and skips it.
                    listenerRef.clear();
                    whichRemove = i;
                    break;
                }
            }
        }
        if (whichRemove >= 0) {
            mOnVideoListenerRefs.remove(whichRemove);
        }
    }

    /**
     * 创建天气背景视频管理
     */
    public WeatherBgVideoManager(QkmPlayerView playerView) {
        // A null view is rejected at once, because initPlayer and every later call dereference it.
        if (playerView == null) {
            throw new IllegalArgumentException("the player view is null");
        }
        mPlayerView = playerView;
        initPlayer();
    }

    /**
     * 播放器初始化
     */
    private QkmPlayerView initPlayer() {
        // Configures the player muted, looping, stretched to the parent and caching into the app
        // cache directory, then initializes it as the last call of the chain.
        mPlayerView.QkmEnableMediaCodec(VideoPlayerUtils.isMediaCodecEnabled())
                .QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_MATCH_PARENT)
                .QkmSetLoop(true)
                .QkmSetCachePath(ContextUtil.getContext().getCacheDir().getAbsolutePath())
                .QkmSetLogLevel(4)
                .QkmSetVolume(0)
                .QkmInitPlayer();
        return mPlayerView;
    }

    /**
     * 播放视频
     */
    public void play(String videoUrl) {
        String source = mPlayerView.QkmGetVideoUri();
        if (!TextUtils.isEmpty(videoUrl)) {
            // The requested URL is already loaded: it is resumed and onStart is reported only if
            // it is paused or the view is hidden, so repeated calls do not restart the video.
            if (TextUtils.equals(source, videoUrl)) {
                if (!mPlayerView.QkmIsPlaying() || mPlayerView.getVisibility() != View.VISIBLE) {
                    resume();
                    notifyStart();
                }
                return;
            }
            // An empty result means no cached copy exists yet and a download was started. For
            // example, the first play(u) streams u; once the download has finished, a later
            // play(u) gets ".../<md5 of u>.mp4", which differs from the loaded u and so switches
            // to the local file.
            String localPath = getLocalPath(videoUrl);
            if (!TextUtils.isEmpty(localPath)) {
                videoUrl = localPath;
            }
            // Checked again after substitution, because the loaded source may already be the local
            // path of this URL.
            if (TextUtils.equals(source, videoUrl)) {
                if (!mPlayerView.QkmIsPlaying() || mPlayerView.getVisibility() != View.VISIBLE) {
                    resume();
                    notifyStart();
                }
                return;
            }
            mPlayerView.QkmPlay(videoUrl, 0);
        } else {
            // With no URL, the current source is resumed instead of loading anything.
            if (!mPlayerView.QkmIsPlaying() || mPlayerView.getVisibility() != View.VISIBLE) {
                resume();
                notifyStart();
            }
            return;
        }
        // Callbacks are installed only on the path that starts a new source; the early returns
        // above keep the ones from the previous play call.
        mPlayerView.setOnErrorListener(new IQkmPlayer.OnErrorListener() {
            @Override
            public void onError(int errorCode) {
                notifyError();
            }
        });
        mPlayerView.setOnInfoListener(new IQkmPlayer.OnInfoListener() {
            @Override
            public void onCompletion(boolean isCloop, int playerType) {

            }

            @Override
            public void onPrepared() {
                // The view is made visible when the source is prepared, while onStart waits for
                // the first rendered frame below.
                if (mPlayerView.getVisibility() != View.VISIBLE) {
                    mPlayerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReplay(boolean isCloop) {

            }

            @Override
            public void onRenderStart() {
                notifyStart();
            }

            @Override
            public void onBufferingStart(int delayMillis) {

            }

            @Override
            public void onBufferingUpdate(int bufferPercent) {

            }

            @Override
            public void onBufferingEnd(int delayMillis) {

            }

            @Override
            public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {

            }

            @Override
            public void onReportPlayData(QkmPlayData playData) {

            }

            @Override
            public void onSeekStart(int seekPos) {

            }

            @Override
            public void onSeekLoadComplete(int seekPos) {

            }

            @Override
            public void onAudioFocusChanged(int state) {

            }

            @Override
            public void onInfo(int type) {

            }
        });
    }

    /**
     * 销毁背景播放器
     */
    public void release() {
        if (mPlayerView != null) {
            // The view reference is dropped after release, so later resume and pause calls do
            // nothing.
            mPlayerView.QkmRelease();
            mPlayerView = null;
        }
        // Each reference is cleared before the list is emptied, so no stored listener is notified
        // after release.
        if (mOnVideoListenerRefs != null) {
            for (WeakReference<OnVideoListener> listenerRef: mOnVideoListenerRefs) {
                if (listenerRef != null) {
                    listenerRef.clear();
                }
            }
            mOnVideoListenerRefs.clear();
        }
    }

    /**
     * 播放继续
     */
    public void resume() {
        // Resuming is skipped while the player is already playing.
        if (mPlayerView != null && !mPlayerView.QkmIsPlaying()) {
            mPlayerView.QkmResume();
        }
    }

    /**
     * 播放暂停
     */
    public void pause() {
        if (mPlayerView != null && mPlayerView.QkmIsPlaying()) {
            mPlayerView.QkmPause();
        }
    }

    /**
     * 获取本地缓存地址，不存在时开始下载并返回空
     */
    private String getLocalPath(String url) {
        // Returns the cached file path when it exists, otherwise an empty string; an empty string
        // also results when the view, its context or the URL is missing.
        if (mPlayerView != null && mPlayerView.getContext() != null && !TextUtils.isEmpty(url)) {
            String md5 = Md5Util.toMd5(url);
            File file = mPlayerView.getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            // If external storage is unavailable, no download starts and the caller keeps the
            // network URL.
            if (file == null) {
                return "";
            }
            String localPath = file.getAbsolutePath() + File.separator + md5 + ".mp4";
            File localFile = new File(localPath);
            if (localFile.exists()) {
                return localPath;
            }
            // The download runs asynchronously and its callbacks take no action, so the finished
            // file is only picked up by a later play call that finds it on disk.
            QDown.with(url, localPath).callAsync(new IDownCallback() {
                @Override
                public void onStart(String url) {

                }

                @Override
                public void onProgress(long done, long total) {

                }

                @Override
                public void onSuccess(String path) {

                }

                @Override
                public void onFailed(Throwable error) {

                }
            });
        }
        return "";
    }
}
