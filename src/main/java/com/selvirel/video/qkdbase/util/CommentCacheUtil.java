package com.selvirel.video.qkdbase.util;

import com.selvirel.sdk.video.model.CommentItemModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Comments kept on the device per video (by kind of video page) for this session.
 */
public class CommentCacheUtil {

    public enum CacheFrom {
        SMALL_VIDEO
    }

    private static final CommentCacheUtil INSTANCE = new CommentCacheUtil();

    private final Map<String, List<CommentItemModel>> cache = new HashMap<>();

    public static CommentCacheUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The comments cached for the video, or defaultValue when none are.
     */
    public synchronized List<CommentItemModel> getComments(CacheFrom from, String videoId, List<CommentItemModel> defaultValue) {
        List<CommentItemModel> comments = cache.get(from + "_" + videoId);
        return comments != null ? comments : defaultValue;
    }
}
