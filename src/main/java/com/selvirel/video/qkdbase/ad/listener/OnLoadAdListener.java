package com.selvirel.video.qkdbase.ad.listener;

import com.selvirel.video.qkdbase.ad.AdConstants;

/**
 * Result of loading an ad for a plot.
 */
public interface OnLoadAdListener {

    void onLoadFailed(AdConstants.AdPlot plot, int error);

    void onLoadSuccess(AdConstants.AdPlot plot, int action);
}
