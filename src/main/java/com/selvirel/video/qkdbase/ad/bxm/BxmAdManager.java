package com.selvirel.video.qkdbase.ad.bxm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.listener.OnLoadAdListener;

/**
 * Ads of the BXM ad network (native task ad, float ads). The network's SDK is not part of this
 * build: requests get no fill, the containers stay hidden and listeners hear onLoadFailed.
 */
public class BxmAdManager {

    private static volatile BxmAdManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static BxmAdManager getInstance() {
        if (instance == null) {
            synchronized (BxmAdManager.class) {
                if (instance == null) {
                    instance = new BxmAdManager();
                }
            }
        }
        return instance;
    }

    public void loadNativeAd(Activity activity, AdConstants.AdPlot plot, ViewGroup container, OnLoadAdListener listener) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onLoadFailed(plot, -1);
            }
        });
    }

    public void loadAd(Activity activity, AdConstants.AdPlot plot, View adView) {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    public void showFloatAd(Activity activity, AdConstants.AdPlot plot, ViewGroup container) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public void destroyAd(AdConstants.AdPlot plot) {
    }
}
