/*
 * A frame container on the weather pages. When asked to refresh an ad plot, it hands the plot and
 * itself to the shared WeatherAdManager to load into. It implements both the weather-ad and the
 * ad-host interfaces.
 */
package com.selvirel.video.qkdbase.ad.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.ad.view.IWeatherAdView;

/**
 * Weather-page ad container (an image stripe); it stays hidden while no ad fills.
 */
public class ImageStripeAdView extends FrameLayout implements IWeatherAdView, IAdView {

    public ImageStripeAdView(Context context) {
        this(context, null);
    }

    public ImageStripeAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageStripeAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loading is delegated entirely; this view keeps no ad state of its own.
     */
    @Override
    public void refreshAd(AdConstants.AdPlot plot) {
        WeatherAdManager.getInstance().loadAd(plot, this);
    }
}
