package com.selvirel.video.qkdbase.ad.listener;

/**
 * Result of loading a menu (banner) ad into a container.
 */
public interface OnMenusAdListener {

    void onAdFailed();

    void onAdLoaded();
}
