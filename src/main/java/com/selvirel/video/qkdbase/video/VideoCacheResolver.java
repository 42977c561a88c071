/*
 * Resolves a content id to a downloaded file and builds player info that plays it. Each id maps to
 * "<id>.mp4" in the "video_cache" folder under the app's cache directory; getCachedInfo does not
 * check that the file exists, so callers check hasCache first.
 */
package com.selvirel.video.qkdbase.video;

import com.selvirel.util.ContextUtil;

import java.io.File;

/**
 * Downloaded videos: a video with a file in the cache folder plays from that file.
 */
public class VideoCacheResolver {

    private static volatile VideoCacheResolver instance;

    public static VideoCacheResolver getInstance() {
        // Double-checked locking: the volatile field lets the lock-free first check see only a
        // fully built instance.
        if (instance == null) {
            synchronized (VideoCacheResolver.class) {
                if (instance == null) {
                    instance = new VideoCacheResolver();
                }
            }
        }
        return instance;
    }

    private static File fileOf(String contentId) {
        File dir = new File(ContextUtil.getContext().getCacheDir(), "video_cache");
        return new File(dir, contentId + ".mp4");
    }

    public boolean hasCache(String contentId) {
        return contentId != null && fileOf(contentId).isFile();
    }

    /** Player info that plays the downloaded file. */
    public VideoPlayerInfo getCachedInfo(String contentId) {
        VideoPlayerInfo info = new VideoPlayerInfo();
        info.contentId = contentId;
        info.url = fileOf(contentId).getAbsolutePath();
        info.isOfflineCache = true;
        return info;
    }
}
