package com.selvirel.video.qkdbase.video;

/**
 * VideoPlayerCallback with empty bodies; callers override the events they need.
 */
public class PlayerCallback implements VideoPlayerCallback {

    @Override
    public void onComplete(boolean auto, boolean showEndShare, boolean needReport, VideoPlayerLayout playerLayout, VideoReportInfo reportInfo) {
    }

    @Override
    public void onFullscreenChanged(boolean switchToDetail) {
    }

    @Override
    public void onStopped(VideoReportInfo reportInfo) {
    }
}
