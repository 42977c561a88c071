package com.selvirel.video.qkdbase.video;

/**
 * Watch facts of one playback for reports: time watched and the video's length (milliseconds).
 */
public class VideoReportInfo {

    public long watchTime;
    public long durationTime;

    public VideoReportInfo(long watchTime, long durationTime) {
        this.watchTime = watchTime;
        this.durationTime = durationTime;
    }
}
