/*
 * Supplies the weather product's hooks for the BaseAppFlavor framework. These cover the bottom
 * tabs, the theme chosen for each Activity, startup data and ad setup, ad preloading, the choice
 * of exit dialog and ad release. Most hooks pass straight to product singletons such as
 * WeatherAdManager, WeatherCityManager and RedDotManager.
 */
package com.selvirel.flavor;

import android.app.Activity;
import android.content.Context;

import com.selvirel.flavor.bottombar.BottomTabProvider;
import com.selvirel.flavor.bottomtab.BottomTabClickListener;
import com.selvirel.flavor.exit.ExitInterceptAdDialog;
import com.selvirel.flavor.exit.ExitInterceptDialog;
import com.selvirel.product.ProductUtil;
import com.selvirel.sdk.config.AdMenusConfig;
import com.selvirel.sdk.user.model.AdExitIntercept;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.flavor.BaseAppFlavor;
import com.selvirel.video.qkdbase.util.RedDotManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;

public class AppFlavor extends BaseAppFlavor {

    private static final String THEME_PREF_KEY = "sp_app_theme_weather";

    @Override
    protected void initBottomTab() {
        setBottomTabProvider(new BottomTabProvider());
        setBottomTabClickListener(new BottomTabClickListener());
    }

    @Override
    public int getThemeStyle(Activity activity) {
        // The match is a substring of the simple class name, so any Activity whose name contains
        // it gets the light theme whatever the product.
        if (activity.getClass().getSimpleName().contains("LockScreenVideoActivity")) {
            return R.style.Weather_Light;
        }

        // Only the product that ProductUtil.isSxcWeatherTools picks out gets the dark theme; every
        // other Activity falls through to light.
        if (ProductUtil.isSxcWeatherTools()) {
            return R.style.Weather_Dark;
        }
        return R.style.Weather_Light;
    }

    @Override
    public void initData() {
        super.initData();
        // The return value is unused; the call only makes sure the city manager is created during
        // data setup.
        WeatherCityManager.getInstance();
    }

    @Override
    public void initAds() {
        super.initAds();
        WeatherAdManager.getInstance().init();
    }

    @Override
    public void preload(Context context) {
        // The exit ad is loaded here so that the exit dialogs can take a ready layout from
        // WeatherAdManager.getExitAdLayout when they open.
        WeatherAdManager.getInstance().loadAd(context);
        WeatherAdManager.getInstance().loadExitAd(context);
        RedDotManager.getInstance().refresh();
    }

    @Override
    public void showExitDialog(Context context) {
        AdExitIntercept exitIntercept = AdMenusConfig.getInstance().getAdExitIntercept();
        // The ad variant needs an enabled exit intercept config and an Activity context, because
        // its constructor takes an Activity. Any other case shows the plain dialog.
        if (exitIntercept != null && exitIntercept.isEnable() && context instanceof Activity) {
            DialogManager.showDialog(context, new ExitInterceptAdDialog(((Activity) context)));
        } else {
            DialogManager.showDialog(context, new ExitInterceptDialog(context));
        }
    }

    @Override
    public void releaseAds() {
        WeatherAdManager.getInstance().release();
    }

}
