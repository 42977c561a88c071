package com.selvirel.video.qkdbase.video;

import android.text.TextUtils;

import com.selvirel.sdk.newsfeed.model.NewsItemModel;

/**
 * What the player needs to play one video: id, URL, title, cover and play options.
 */
public class VideoPlayerInfo {

    public String contentId;
    public String url;
    public String title;
    public String coverUrl;
    public int position;
    public int p2pType;
    /** Played from a downloaded file. */
    public boolean isOfflineCache;
    public boolean isDetailFeedTop;
    /** Only this video plays (no next / previous). */
    public boolean isCurVideoOnly;
    private boolean supportFullScreen = true;

    /**
     * The player info of a feed item, or null when it is no video or has no URL.
     */
    public static VideoPlayerInfo newInstance(NewsItemModel model, int position) {
        if (model == null || !model.isVideo() || TextUtils.isEmpty(model.getVideoUrl())) {
            return null;
        }
        VideoPlayerInfo info = new VideoPlayerInfo();
        info.contentId = model.getId();
        info.url = model.getVideoUrl();
        info.title = model.getTitle();
        info.coverUrl = model.getCover();
        info.position = position;
        return info;
    }

    public boolean isSupportFullScreen() {
        return supportFullScreen;
    }

    public void setSupportFullScreen(boolean supportFullScreen) {
        this.supportFullScreen = supportFullScreen;
    }
}
