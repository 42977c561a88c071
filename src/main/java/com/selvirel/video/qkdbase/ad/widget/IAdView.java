package com.selvirel.video.qkdbase.ad.widget;

/**
 * A view that hosts an ad loaded by AdManager2.
 */
public interface IAdView {
}
