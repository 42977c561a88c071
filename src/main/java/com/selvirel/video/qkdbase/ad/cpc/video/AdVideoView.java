/*
 * Wraps a QkdPlayer in the ad SDK's third-party player view, so the SDK can drive playback through
 * startPlayback, pause, seekTo, stopPlayback, recycle and string-tagged evaluateCommand calls. The
 * player's info and error callbacks come back to this view, which passes the key ones on to the
 * SDK's event listener. Most lifecycle steps are also logged with the CpcAdPlayerManager
 * singleton, which is given the player, this container and the video path. savedPosition carries
 * the position across a stop so the next fresh play starts there. Playback errors and track
 * timings are sent through ReportUtil.
 */
package com.selvirel.video.qkdbase.ad.cpc.video;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.iclicash.advlib.trdparty.components.TrdPlayerView;
import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.QkmPlayOption;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.video.QkdPlayer;

import statistic.report.ReportUtil;

public class AdVideoView extends TrdPlayerView implements IQkmPlayer.OnErrorListener,
        IQkmPlayer.OnInfoListener {


    public static final String TAG = "AdVideoView";

    /**
     * Tags matched by the switch in evaluateCommand; a tag with no matching case returns null
     * there.
     */
    public static final String KEY_SET_AUTO_AUDIO_FOCUS = "QKM_SET_AUTO_AUDIO_FOCUS";
    public static final String KEY_GET_IS_AUTO_AUDIO_FOCUS = "QKM_GET_IS_AUTO_AUDIO_FOCUS";
    public static final String KEY_REQUEST_AUDIO_FOCUS = "QKM_REQUEST_AUDIO_FOCUS";
    public static final String KEY_RELEASE_AUDIO_FOCUS = "QKM_RELEASE_AUDIO_FOCUS";
    public static final String KEY_MUTE = "QKM_MUTE";
    public static final String KEY_UNMUTE = "QKM_UNMUTE";
    public static final String KEY_SET_VERSION = "QkmSetVerion";
    public static final String KEY_GET_PLAY_DATA = "QKM_GET_PLAY_DATA";
    public static final String KEY_GET_SDK_REPORT = "QKM_GET_SDK_REPORT";
    public static final String KEY_SET_RINGUP_DURATION = "QKM_SET_RINGUP_DURATION";
    public static final String KEY_GET_RINGUP_DURATION = "QKM_GET_RINGUP_DURATION";

    //播放器
    private QkdPlayer player;
    //播放时间点
    private long savedPosition;
    //是否已经被释放
    private boolean released = false;
    //当前视频播放地址
    private String videoPath;
    //播放属性
    private QkmPlayOption playOption;
    /**
     * Given by the SDK through setTrdPlayerViewEventListener and null until then; every place that
     * forwards an event checks for null first.
     */
    private TrdPlayerViewEventListener eventListener;

    public AdVideoView(@NonNull Context context) {
        super(context);
        // Runs after the superclass constructor returns, telling the manager a new ad view exists.
        CpcAdPlayerManager.getInstance().onAdVideoViewCreated();
    }

    @Override
    protected void init(@NonNull Context context) {
        Log.e(TAG, "-----------------------------init");
        if (null == player) {
            player = new QkdPlayer(new QkmPlayerView(context), false, true, false);
            player.setForAd(true);
            // This view receives the player's info and error callbacks and relays the relevant
            // ones to the SDK listener.
            player.setOnInfoListener((IQkmPlayer.OnInfoListener) this);
            player.setOnErrorListener((IQkmPlayer.OnErrorListener) this);
        }
        CpcAdPlayerManager.getInstance().logEvent("init");
        CpcAdPlayerManager.getInstance().setPlayer(player);
        CpcAdPlayerManager.getInstance().setContainer((ViewGroup) this);
        playOption = new QkmPlayOption();
        this.addView(player.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        player.getView().setFocusable(false);
    }

    @Override
    public void startPlayback() {
        if (null == player || TextUtils.isEmpty(videoPath)) {
            return;
        }
        if (null == playOption) {
            playOption = new QkmPlayOption();
        }
        if (player.getPlayState() == IQkmPlayer.PlayState.STATE_PAUSED) {
            player.resume();
        } else {
            playOption.startTime = savedPosition;
            playOption.pageName = String.valueOf(10012);
            player.play(videoPath, playOption);
        }
        CpcAdPlayerManager.getInstance().logEvent("startPlayback");
        Log.e(TAG, "startPlayback Thread = " + Thread.currentThread().getName() + "， this = " + this + "， https = " + videoPath.contains("https"));
        if (null == eventListener) {
            return;
        }
        eventListener.onStartsPlayback(this, new Bundle());
    }

    @Override
    public void stopPlayback() {
        if (null == player) {
            return;
        }
        savedPosition = getCurrentPosition();
        player.stop();
        if (null == eventListener) {
            return;
        }
        CpcAdPlayerManager.getInstance().logEvent("stopPlayback");
        Log.e(TAG, "onStopPlayback Thread = " + Thread.currentThread().getName() + "， this = " + this);
        eventListener.onStopPlayback(this, new Bundle());
    }

    @Override
    public void setVolume(int percent) {
        if (null == player) {
            return;
        }
        player.setVolume((float) percent);
    }

    @Override
    public void seekTo(long milliseconds) {
        if (null == player || TextUtils.isEmpty(videoPath)) {
            return;
        }
        if (null == playOption) {
            playOption = new QkmPlayOption();
        }
        playOption.startTime = milliseconds;
        playOption.pageName = String.valueOf(10012);
        CpcAdPlayerManager.getInstance().logEvent("seekTo");
        Log.e(TAG, "seekTo startTime = " + milliseconds + ", Thread = " + Thread.currentThread().getName() + "， this = " + this + "， https = " + videoPath.contains("https"));
        player.seekTo(milliseconds);
    }

    @Override
    public void recycle() {
        Log.e(TAG, "-----------------------------recycle， this = " + this);
        CpcAdPlayerManager.getInstance().onViewRecycled(this);
        releasePlayer();
    }

    private void releasePlayer() {
        // The flag is set before the null check, so a view that never got a player is still marked
        // released. savedPosition is cleared so no old position carries over.
        if (released) {
            return;
        }
        released = true;
        if (null == player) {
            return;
        }
        player.release();
        savedPosition = 0;
    }

    @Override
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        CpcAdPlayerManager.getInstance().setVideoPath(videoPath);
    }

    @Override
    public void setTrdPlayerViewEventListener(TrdPlayerViewEventListener trdPlayerViewEventListener) {
        Log.e(TAG, "setTrdPlayerViewEventListener");
        eventListener = trdPlayerViewEventListener;
    }

    @Override
    public boolean toggleProgressController(boolean flag) {
        return false;
    }

    @Override
    public void pause() {
        if (null == player) {
            return;
        }
        CpcAdPlayerManager.getInstance().logEvent("pause");
        Log.e(TAG, "pause this = " + this);
        savedPosition = getCurrentPosition();
        player.pause();
    }

    @Override
    public void resume() {
        if (null == player) {
            return;
        }
        CpcAdPlayerManager.getInstance().logEvent("resume");
        Log.e(TAG, "resume");
        player.resume();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public long getDuration() {
        if (null == player) {
            return 0;
        }
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        if (null == player) {
            return 0;
        }
        return player.getCurrentPosition();
    }

    @Override
    public Object evaluateCommand(String tag, Object... objects) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        if (OS.isDebug) {
            Log.e(TAG, "evaluateCommand tag = " + tag);
        }
        switch (tag) {
            case KEY_SET_AUTO_AUDIO_FOCUS: {
                if (null == player) {
                    return null;
                }
                if (null == objects || objects.length <= 0) {
                    if (OS.isDebug) {
                        Log.e(TAG, KEY_SET_AUTO_AUDIO_FOCUS + "  error,the array is null");
                    }
                    break;
                }
                if (!(objects[0] instanceof Boolean)) {
                    if (OS.isDebug) {
                        Log.e(TAG, KEY_SET_AUTO_AUDIO_FOCUS + "  error,the first bit of the array is not boolean");
                    }
                    break;
                }
                // Auto audio focus is on whenever the A/B flag is enabled, whatever the argument
                // says: flag true with argument false still gives true, and only flag false with
                // false turns it off.
                player.setAutoAudioFocus(AbTestManager.getInstance().isAdAudioFocusEnabled() || (boolean) objects[0]);
                break;
            }
            case KEY_GET_IS_AUTO_AUDIO_FOCUS: {
                if (null == player) {
                    return null;
                }
                return player.isAutoAudioFocus();
            }
            case KEY_REQUEST_AUDIO_FOCUS: {
                if (null == player) {
                    return null;
                }
                player.requestAudioFocus();
                break;
            }
            case KEY_RELEASE_AUDIO_FOCUS: {
                if (null == player) {
                    return null;
                }
                player.releaseAudioFocus();
                break;
            }
            case KEY_MUTE: {
                if (null == player) {
                    return null;
                }
                player.setMute(true);
                break;
            }
            case KEY_UNMUTE: {
                if (null == player) {
                    return null;
                }
                player.setMute(false);
                break;
            }
            case KEY_GET_PLAY_DATA: {
                if (null == player) {
                    return null;
                }
                return player.getPlayData();
            }
            case KEY_GET_SDK_REPORT: {
                if (null == player) {
                    return null;
                }
                return player.getSdkReport();
            }
            case KEY_SET_RINGUP_DURATION: {
                // Needs an Integer as the first argument; anything else, such as a Long or a
                // String, is dropped without a log.
                if (null == player || null == objects || objects.length <= 0 || null == objects[0] || !(objects[0] instanceof Integer)) {
                    break;
                }
                player.setRingUpDuration((int) objects[0]);
                break;
            }
            case KEY_GET_RINGUP_DURATION: {
                if (null == player) {
                    return null;
                }
                return player.getRingUpDuration();
            }
        }
        return null;
    }

    //是当前的播放回调：播放错误回调
    @Override
    public void onError(int i) {
        Log.e(TAG, "onError errorCode = " + i);
        CpcAdPlayerManager.getInstance().logEvent("onError");
        if (null != player) {
            QkmPlayData data = player.getPlayData();
            ReportUtil.reportPlayError(ReportInfo.newInstance()
                            .setPlayerVersion(player.getPlayerVersion())
                            .setVideoUrl(videoPath)
                            .setConnectIp(data.mConnectIpAddr)
                            .setErrorCode(String.valueOf(i))
                            .setAvchw(data.mUsingAVCHWDec ? "1" : "0")
                            .setFrom("3")
                    , data.mExtMap);
        }
        CpcAdPlayerManager.getInstance().onPlayError();
        if (null == eventListener) {
            return;
        }
        eventListener.onErrorPlayback(this, String.valueOf(i), new Bundle());
    }

    //是当前的播放准备回调
    @Override
    public void onPrepared() {
        // Only logged; the SDK hears nothing until the first frame renders.
        CpcAdPlayerManager.getInstance().logEvent("onPrepared");
        Log.e(TAG, "onPrepared ");
    }

    //当前播放回调：播放开始渲染（第一帧渲染回调）
    @Override
    public void onRenderStart() {
        // Of the start, buffering and seek callbacks, only this one is relayed to the SDK.
        CpcAdPlayerManager.getInstance().logEvent("onRenderStart");
        Log.e(TAG, "onRenderStart ");
        if (null == eventListener) {
            return;
        }
        eventListener.onMediaRenderingStart(this, new Bundle());
    }

    //当前的播放回调：视频buffer开始
    @Override
    public void onBufferingStart(int internetSpeed) {
        Log.e(TAG, "onBufferingStart ");
    }

    //当前的播放回调：视频buffer结束
    @Override
    public void onBufferingEnd(int internetSpeed) {
        Log.e(TAG, "onBufferingEnd ");
    }

    //当前的播放回调：缓冲进度更新
    @Override
    public void onBufferingUpdate(int percent) {
    }

    //当前的播放回调：seek开始
    @Override
    public void onSeekStart(int toPosition) {
        Log.e(TAG, "onSeekStart ");
    }

    //当前的播放回调：seek加载完成
    @Override
    public void onSeekLoadComplete(int toPosition) {
        Log.e(TAG, "onSeekLoadComplete ");
    }

    //播放完成回调
    @Override
    public void onCompletion(boolean forceIntercept, int loopCount) {
        // Relays completion whatever forceIntercept and loopCount are, so a looping player also
        // signals the SDK on each completed pass.
        CpcAdPlayerManager.getInstance().logEvent("onCompletion");
        if (null == eventListener) {
            return;
        }
        eventListener.onCompletePlayback(this, new Bundle());
    }

    //汇报tracks数据
    @Override
    public void onReportPlayData(QkmPlayData tracks) {
        // The manager logs the event even when nothing is reported. The report carries the first
        // cost of each start-up stage, plus stall and seek counts and their total times.
        CpcAdPlayerManager.getInstance().logEvent("onReportPlayData");
        if (null == player || null == tracks) {
            return;
        }
        ReportUtil.reportPlayData(ReportInfo.newInstance()
                        .setPlayerVersion(player.getPlayerVersion())
                        .setVideoUrl(videoPath)
                        .setConnectIp(tracks.mConnectIpAddr)
                        .setDuration(String.valueOf(tracks.mPlayedTime))
                        .setDnsParser(String.valueOf(tracks.mDnsParser.mCost1))
                        .setConnectTime(String.valueOf(tracks.mConnect.mCost1))
                        .setFirstPkgRcv(String.valueOf(tracks.mFirstPkgRcv.mCost1))
                        .setFirstVidRcv(String.valueOf(tracks.mFirstVidRcv.mCost1))
                        .setFirstVidRender(String.valueOf(tracks.mFirstVidRender.mCost1))
                        .setBlockNum(String.valueOf(tracks.mCaton.mTimes))
                        .setBlockTime(String.valueOf(tracks.mCaton.mCostTm))
                        .setSeekNum(String.valueOf(tracks.mSeek.mTimes))
                        .setSeekTime(String.valueOf(tracks.mSeek.mCostTm))
                        .setAvchw(tracks.mUsingAVCHWDec ? "1" : "0")
                        .setFrom("3")
                , tracks.mExtMap);
    }

    /**
     * Info codes are ignored; the callbacks that matter arrive through the specific methods above.
     */
    @Override
    public void onInfo(int what) {
    }

    @Override
    public void onReplay(boolean forcePlay) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int wd, int hd) {

    }

    @Override
    public void onAudioFocusChanged(int focusChange) {
        Log.i(TAG, "onAudioFocusChanged focusChange = " + focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                if (AbTestManager.getInstance().isAdAudioFocusEnabled() && null != player) {
                    player.stop();
                }
                break;
        }
    }
}
