package com.selvirel.video.qkdbase.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.config.model.AdConfigModel2;
import com.selvirel.sdk.config.model.WeatherAdMenus;
import com.selvirel.sdk.newsfeed.model.NewsItemModel;
import com.selvirel.sdk.weather.model.WeatherSuggestion;
import com.selvirel.video.qkdbase.ad.listener.OnLoadAdListener;
import com.selvirel.video.qkdbase.ad.view.IWeatherAdView;
import com.selvirel.video.qkdbase.widget.AdPersonalLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads of the weather pages (stripes, floats, menus, the exit dialog's ad and feed ads). The ad SDK
 * is a stand-in with no fill: ad views stay hidden and listeners hear "failed".
 */
public class WeatherAdManager {

    private static volatile WeatherAdManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdPersonalLayout exitAdLayout;
    private boolean initialized;

    public interface OnGetWeatherAdConfigListener {
        void onGetConfig(AdConfigModel2 configModel, WeatherAdMenus weatherAdMenus);

        void onGetConfigFailed();
    }

    public static WeatherAdManager getInstance() {
        if (instance == null) {
            synchronized (WeatherAdManager.class) {
                if (instance == null) {
                    instance = new WeatherAdManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }

    /** Preloads the weather pages' ads; nothing fills. */
    public void loadAd(Context context) {
    }

    /** Preloads the exit dialog's ad; without fill there is no exit ad layout. */
    public void loadExitAd(Context context) {
    }

    /** The loaded exit ad, or null when none filled. */
    public AdPersonalLayout getExitAdLayout() {
        return exitAdLayout;
    }

    public void release() {
        exitAdLayout = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public String getSlotId(AdConstants.AdPlot plot, int index) {
        return AdManager2.getInstance().getSlotId(plot, index);
    }

    /**
     * Puts feed ads into a page of news items; without fill the page stays as it is.
     */
    public void insertFeedAds(AdConstants.AdPlot plot, boolean firstPage, int start, int count, List<NewsItemModel> items) {
    }

    public void loadAd(AdConstants.AdPlot plot, IWeatherAdView adView) {
        hide(adView);
    }

    public void loadAd(AdConstants.AdPlot plot, AdPersonalLayout adView, OnLoadAdListener listener) {
        hide(adView);
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onLoadFailed(plot, -1);
            }
        });
    }

    public void showAd(AdConstants.AdPlot plot, IWeatherAdView adView) {
        hide(adView);
    }

    public void showAd(AdConstants.AdPlot plot, AdPersonalLayout adView) {
        hide(adView);
    }

    public void bindAdView(AdConstants.AdPlot plot, IWeatherAdView adView) {
        hide(adView);
    }

    /** Binds the menu ad icon; without a menu ad it is hidden. */
    public void bindMenuAd(Activity activity, SimpleDraweeView adView) {
        hide(adView);
    }

    public void loadMenuAd(Activity activity, SimpleDraweeView adView) {
        hide(adView);
    }

    /** Ad items shown among the living indexes; none without fill. */
    public List<WeatherSuggestion.Item> getLifeIndexAdItems() {
        return new ArrayList<>();
    }

    public void requestAdConfig(OnGetWeatherAdConfigListener listener) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onGetConfigFailed();
            }
        });
    }

    private static void hide(Object view) {
        if (view instanceof View) {
            ((View) view).setVisibility(View.GONE);
        }
    }
}
