package com.selvirel.video.qkdbase.ad.cpc.loader;

import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.video.qkdbase.ad.AdConstants;

/**
 * Loads one CPC ad for a slot through the CPC ad SDK. The SDK here is a stand-in with no fill,
 * so every load answers onAdLoadFailed.
 */
public class CpcAdLoader {

    public interface OnCpcAdListener {
        void onAdLoaded(int position, AdConstants.AdPlot adPlot, CpcResponse response);

        void onAdLoadFailed(String msg);
    }

    public void load(boolean isFeed, boolean isMainThread, int requestSeq, String adId,
                     AdConstants.AdPlot plot, OnCpcAdListener listener) {
        if (listener != null) {
            listener.onAdLoadFailed("no fill: " + plot + ", slotId = " + adId);
        }
    }
}
