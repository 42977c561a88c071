package com.selvirel.video.qkdbase.video;

/**
 * Events of a playback started through VideoPlayerManager.
 */
public interface VideoPlayerCallback {

    /**
     * The video played to its end.
     *
     * @param auto          ended by itself (not by the user)
     * @param showEndShare  the end-share panel should show
     * @param needReport    the watch time should be reported
     */
    void onComplete(boolean auto, boolean showEndShare, boolean needReport, VideoPlayerLayout playerLayout, VideoReportInfo reportInfo);

    /** Whether going back from full screen may switch to the detail page. */
    void onFullscreenChanged(boolean switchToDetail);

    /** The playback stopped before its end. */
    void onStopped(VideoReportInfo reportInfo);
}
