package com.selvirel.video.qkduser.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory cache of the user's collected items, kept while the Me tab lives and dropped with it.
 */
public final class CacheCollectListUtil {

    private static final List<Object> sCollectList = new ArrayList<>();

    private CacheCollectListUtil() {
    }

    public static synchronized void clear() {
        sCollectList.clear();
    }
}
