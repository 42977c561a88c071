package com.selvirel.video.qkdbase.util;

import com.selvirel.sdk.user.model.Author;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * In-memory hand-overs between pages: the followed authors for the authors' video list (null
 * when none was handed over), and the clean-bubble progress already reported.
 */
public class CacheVideoListUtil {

    private static List<Author> followingAuthors;
    private static final Set<String> REPORTED = new HashSet<>();

    public static synchronized List<Author> getFollowingAuthors() {
        return followingAuthors;
    }

    public static synchronized void clearFollowingAuthors() {
        followingAuthors = null;
    }

    public static synchronized boolean hasReported(String taskId, int progress) {
        return REPORTED.contains(taskId + "_" + progress);
    }

    public static synchronized void markReported(String taskId, int progress) {
        REPORTED.add(taskId + "_" + progress);
    }
}
