/*
 * Keeps the music-stream volume as a cached percentage of the stream's maximum, plus a flag for
 * whether vertical gestures are allowed. The percentage is read from AudioManager at construction
 * and again on each system volume event. setMusicVolumePercent writes it back to the stream.
 * getCurrentVolumePercent returns the cache without asking the system. Without an audio service,
 * reads give 0 and writes only update the cache.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selvirel.video.qkdbase.event.SystemVolumeEvent;

/**
 * The player's gesture area: holds the video type flags, allows or blocks vertical gestures and
 * reads and sets the music stream volume.
 */
public class VideoContainerLayout extends FrameLayout {

    private final AudioManager audioManager;
    private boolean verticalGestureAble = true;
    private boolean mIsLittleVideo;
    private int mVideoType;
    private int volumePercent;

    public VideoContainerLayout(Context context) {
        this(context, null);
    }

    public VideoContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The service comes from the application context rather than the view's own context.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Seeds the cache so getCurrentVolumePercent has a value before any set or event.
        volumePercent = readVolumePercent();
    }

    private int readVolumePercent() {
        if (audioManager == null) {
            return 0;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer math truncates: volume 7 of max 15 gives 700 / 15 = 46. A non-positive max
        // returns 0 instead of dividing by it.
        return max <= 0 ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    public int getCurrentMusicVolume() {
        // A raw stream step, not a percentage, so it is not comparable with
        // getCurrentVolumePercent.
        return audioManager == null ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getCurrentVolumePercent() {
        return volumePercent;
    }

    /** Sets the music volume to percent (0 to 100) of its maximum. */
    public void setMusicVolumePercent(int percent) {
        // Clamps first, so 130 becomes 100 and -5 becomes 0 both in the cache and on the stream.
        volumePercent = Math.max(0, Math.min(100, percent));
        if (audioManager != null) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Rounds to the nearest step: 46% of max 15 is round(6.9) = 7. Flags 0 sets the level
            // without showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(max * volumePercent / 100f), 0);
        }
    }

    /** The system volume changed (keys): take the new level. */
    public void onSystemVolumeEvent(SystemVolumeEvent event) {
        // The event's fields are not read; the level is re-read from the stream instead.
        volumePercent = readVolumePercent();
    }

    public void setVerticalGestureAble(boolean able) {
        this.verticalGestureAble = able;
    }

    public boolean isVerticalGestureAble() {
        return verticalGestureAble;
    }

    public void setmIsLittleVideo(boolean littleVideo) {
        this.mIsLittleVideo = littleVideo;
    }

    public void setmVideoType(int videoType) {
        this.mVideoType = videoType;
    }
}
