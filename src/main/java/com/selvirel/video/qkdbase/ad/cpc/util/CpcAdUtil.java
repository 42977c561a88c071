package com.selvirel.video.qkdbase.ad.cpc.util;

import com.selvirel.video.qkdbase.ad.AdConstants;

/**
 * CPC ad helpers.
 */
public class CpcAdUtil {

    /**
     * Size of the cached-ad pool of a plot: 3 for the video feed, 2 for the others.
     */
    public static int getPoolSize(AdConstants.AdPlot plot) {
        return plot == AdConstants.AdPlot.VIDEO_FEED ? 3 : 2;
    }
}
