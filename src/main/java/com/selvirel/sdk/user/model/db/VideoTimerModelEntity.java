package com.selvirel.sdk.user.model.db;

import android.text.TextUtils;

/**
 * The video the watch timer is bound to: its id and type (1 video, 2 novel...). Built with Build.
 */
public class VideoTimerModelEntity {

    private String videoId;
    private int videoType;

    public String getVideoId() {
        return videoId;
    }

    public int getVideoType() {
        return videoType;
    }

    /** A video is bound. */
    public boolean isVideoValid() {
        return !TextUtils.isEmpty(videoId);
    }

    /** Watching it earns full timer progress: a bound video of a known type. */
    public boolean isVideoValuable() {
        return isVideoValid() && videoType > 0;
    }

    public static class Build {
        private String videoId;
        private int videoType;

        public Build setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public Build setVideoType(int videoType) {
            this.videoType = videoType;
            return this;
        }

        public VideoTimerModelEntity build() {
            VideoTimerModelEntity entity = new VideoTimerModelEntity();
            entity.videoId = videoId;
            entity.videoType = videoType;
            return entity;
        }
    }
}
