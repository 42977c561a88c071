package com.selvirel.video.qkdbase.ad.view;

import com.selvirel.video.qkdbase.ad.AdConstants;

/**
 * A view on the weather pages that shows one ad plot.
 */
public interface IWeatherAdView {

    void refreshAd(AdConstants.AdPlot plot);
}
