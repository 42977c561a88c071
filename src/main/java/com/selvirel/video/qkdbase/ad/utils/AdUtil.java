package com.selvirel.video.qkdbase.ad.utils;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.ad.AdConstants;

import java.util.Locale;

/**
 * Ad helpers for reports and ad items.
 */
public class AdUtil {

    /**
     * Position value reported for an ad plot.
     */
    public static String getPosition(AdConstants.AdPlot plot) {
        return plot == null ? "" : plot.name().toLowerCase(Locale.US);
    }

    /**
     * Cover image of an ad item in the small-video pages.
     */
    public static String getAdCoverUrl(VideoItemModel model) {
        return model == null ? null : model.getCoverImgUrl();
    }
}
