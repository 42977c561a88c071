package com.selvirel.video.qkdbase.video;

import com.selvirel.sdk.newsfeed.model.NewsItemModel;

/**
 * Player helpers for feed items.
 */
public class PlayerUtils {

    /** The text shared from the end-of-video panel: the item's title. */
    public static String getShareText(NewsItemModel model) {
        return model == null ? null : model.getTitle();
    }
}
