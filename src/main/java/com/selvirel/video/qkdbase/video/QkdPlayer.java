package com.selvirel.video.qkdbase.video;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.QkmPlayOption;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;
import com.selvirel.util.ContextUtil;

/**
 * The app's player: wraps a QkmPlayerView with the play / pause / seek / volume calls and audio
 * focus handling used by the ad video view.
 */
public class QkdPlayer {

    private final QkmPlayerView playerView;
    private boolean autoAudioFocus;
    private boolean muted;
    private float volume = 1f;
    private int ringUpDuration;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /** Player setup at app start: the player stand-in needs none. */
    public static void init(Context context) {
    }

    /**
     * @param looping        replay from the start at the end
     * @param autoAudioFocus take the audio focus when playing starts
     * @param mediaCodec     decode with the platform codec
     */
    public QkdPlayer(QkmPlayerView playerView, boolean looping, boolean autoAudioFocus, boolean mediaCodec) {
        this.playerView = playerView;
        this.autoAudioFocus = autoAudioFocus;
        playerView.QkmEnableMediaCodec(mediaCodec)
                .QkmSetLoop(looping)
                .QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_MATCH_PARENT);
        playerView.QkmInitPlayer();
    }

    /** Ad playback: the player carries no app-level play reports. */
    public void setForAd(boolean forAd) {
    }

    public void setOnInfoListener(IQkmPlayer.OnInfoListener listener) {
        playerView.setOnInfoListener(listener);
    }

    public void setOnErrorListener(IQkmPlayer.OnErrorListener listener) {
        playerView.setOnErrorListener(listener);
    }

    public View getView() {
        return playerView;
    }

    public int getPlayState() {
        return playerView.QkmGetCurState();
    }

    public void play(String url, QkmPlayOption option) {
        if (autoAudioFocus) {
            requestAudioFocus();
        }
        playerView.QkmPlay(url, option != null ? option.startTime : 0);
    }

    public void pause() {
        playerView.QkmPause();
    }

    public void resume() {
        playerView.QkmResume();
    }

    public void stop() {
        playerView.QkmStop();
        releaseAudioFocus();
    }

    public void release() {
        playerView.QkmRelease();
        releaseAudioFocus();
    }

    public void seekTo(long position) {
        playerView.QkmSeekTo(position);
    }

    /** Volume 0..1 (ignored while muted). */
    public void setVolume(float volume) {
        this.volume = volume;
        if (!muted) {
            playerView.QkmSetVolume(volume);
        }
    }

    public void setMute(boolean mute) {
        this.muted = mute;
        playerView.QkmSetVolume(mute ? 0f : volume);
    }

    public boolean isPlaying() {
        return playerView.QkmIsPlaying();
    }

    public long getDuration() {
        return playerView.QkmGetDuration();
    }

    public long getCurrentPosition() {
        return playerView.QkmGetCurrentPosition();
    }

    public QkmPlayData getPlayData() {
        return playerView.QkmGetPlayData();
    }

    public void setAutoAudioFocus(boolean autoAudioFocus) {
        this.autoAudioFocus = autoAudioFocus;
    }

    public boolean isAutoAudioFocus() {
        return autoAudioFocus;
    }

    public void requestAudioFocus() {
        AudioManager am = (AudioManager) ContextUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        if (audioFocusListener == null) {
            audioFocusListener = focusChange -> {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    pause();
                }
            };
        }
        am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public void releaseAudioFocus() {
        AudioManager am = (AudioManager) ContextUtil.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null && audioFocusListener != null) {
            am.abandonAudioFocus(audioFocusListener);
        }
    }

    /** What the player collected for the ad SDK's report: its play data. */
    public QkmPlayData getSdkReport() {
        return getPlayData();
    }

    /** How long (ms) the ad plays before it may be skipped; kept for the ad SDK. */
    public void setRingUpDuration(int ringUpDuration) {
        this.ringUpDuration = ringUpDuration;
    }

    public int getRingUpDuration() {
        return ringUpDuration;
    }

    /** Version of the player library (the stand-in reports "0"). */
    public String getPlayerVersion() {
        return "0";
    }
}
