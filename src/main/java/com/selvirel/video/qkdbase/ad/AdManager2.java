package com.selvirel.video.qkdbase.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.selvirel.sdk.config.model.AdItemModel2;
import com.selvirel.sdk.config.model.AdListModel2;
import com.selvirel.video.qkdbase.ad.listener.OnMenusAdListener;
import com.selvirel.video.qkdbase.ad.listener.OnRewardAdListener;
import com.selvirel.video.qkdbase.ad.widget.IAdView;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Ad entry point: keeps the ad config per plot (from the cold-start config) and shows ads through
 * the ad SDK. The ad SDK here is a stand-in with no fill, so every request answers "no ad"
 * through its listener.
 */
public class AdManager2 {

    private static volatile AdManager2 instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<AdConstants.AdPlot, AdListModel2> adListModels = new EnumMap<>(AdConstants.AdPlot.class);
    private boolean debug;
    private boolean initialized;

    public interface OnAdResultListener {
        void onResult(boolean success);
    }

    public static AdManager2 getInstance() {
        if (instance == null) {
            synchronized (AdManager2.class) {
                if (instance == null) {
                    instance = new AdManager2();
                }
            }
        }
        return instance;
    }

    public void init(boolean isDebug) {
        this.debug = isDebug;
        this.initialized = true;
    }

    /**
     * Applies the ad config: a JSON object keyed by plot name, each value the plot's ad list
     * model (its ad sources in order, each with a slot id).
     */
    public synchronized void applyAdConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JsonElement root = new JsonParser().parse(json);
        if (!root.isJsonObject()) {
            return;
        }
        Gson gson = new Gson();
        adListModels.clear();
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
            AdConstants.AdPlot plot = plotOf(entry.getKey());
            if (plot == null || !entry.getValue().isJsonObject()) {
                continue;
            }
            adListModels.put(plot, gson.fromJson(entry.getValue(), AdListModel2.class));
        }
    }

    private static AdConstants.AdPlot plotOf(String name) {
        for (AdConstants.AdPlot plot : AdConstants.AdPlot.values()) {
            if (plot.name().equalsIgnoreCase(name)) {
                return plot;
            }
        }
        return null;
    }

    public synchronized AdListModel2 getAdListModel(AdConstants.AdPlot plot) {
        return adListModels.get(plot);
    }

    /**
     * @param index 1-based position of the ad source in the plot's config
     */
    public String getSlotId(AdConstants.AdPlot plot, int index) {
        return slotId(plot, index);
    }

    /** The slot of the ad source after the index-th one (its fallback). */
    public String getSecondarySlotId(AdConstants.AdPlot plot, int index) {
        return slotId(plot, index + 1);
    }

    public String getAdSlot(AdConstants.AdPlot plot) {
        return getSlotId(plot, 1);
    }

    private synchronized String slotId(AdConstants.AdPlot plot, int index) {
        AdListModel2 model = adListModels.get(plot);
        List<AdItemModel2> items = model != null ? model.getAdList() : null;
        if (items == null || index < 1 || index > items.size() || items.get(index - 1) == null) {
            return "";
        }
        String slotId = items.get(index - 1).getSlotId();
        return slotId != null ? slotId : "";
    }

    /**
     * Shows the plot's ad in the view; without fill the view is hidden.
     */
    public void showAd(AdConstants.AdPlot plot, ViewGroup adLayout, OnMenusAdListener listener) {
        noFill(adLayout, listener);
    }

    public void loadAd(AdConstants.AdPlot plot, IAdView adView) {
        if (adView instanceof View) {
            ((View) adView).setVisibility(View.GONE);
        }
    }

    public void loadCpcAd(ViewGroup adContainer, boolean forceRefresh, OnMenusAdListener listener) {
        noFill(adContainer, listener);
    }

    public void loadMenusAd(ViewGroup adContainer, AdConstants.AdPlot plot, int count, OnMenusAdListener listener) {
        noFill(adContainer, listener);
    }

    private void noFill(ViewGroup container, OnMenusAdListener listener) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onAdFailed();
            }
        });
    }

    public void showRewardAd(Activity activity, AdConstants.AdPlot plot, OnRewardAdListener listener) {
        showRewardAd(activity, plot, null, listener);
    }

    /**
     * Plays the plot's reward video; without fill the listener hears onAdLoadError.
     */
    public void showRewardAd(Activity activity, AdConstants.AdPlot plot, String taskId, OnRewardAdListener listener) {
        rewardNoFill(listener);
    }

    public void showRewardAdBySource(Activity activity, String source, String extraKey, OnRewardAdListener listener) {
        rewardNoFill(listener);
    }

    private void rewardNoFill(OnRewardAdListener listener) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onAdLoadError();
            }
        });
    }

    /**
     * Plays the reward video of a treasure-box task; answers false without fill.
     */
    public void showRewardVideoAd(Activity activity, String taskId, OnAdResultListener listener) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onResult(false);
            }
        });
    }

    /**
     * Loads the feed ad under a treasure-box task; without fill the ad container stays empty and
     * the listener answers false.
     */
    public void loadTaskFeedAd(ViewGroup viewGroup, String taskId, boolean needAd, boolean isDone, boolean showTop,
                               OnAdResultListener listener) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onResult(false);
            }
        });
    }
}
