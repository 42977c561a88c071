package com.selvirel.video.qkdbase.flavor;

import android.app.Activity;
import android.content.Context;

import com.selvirel.flavor.AppFlavor;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.presenter.impl.ConfigPresenter;
import com.selvirel.video.qkdbase.view.IConfigView;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * What a product flavour decides: the bottom tabs and what a tab click does, the theme, data and
 * ad set-up, preloading, the exit dialog. The single instance is the build's AppFlavor.
 */
public abstract class BaseAppFlavor {

    /** Gives the tabs the main screen shows, in order. */
    public interface IBottomTabProvider {
        List<BottomTabType> getBottomTabs();
    }

    /**
     * Told of a click on a bottom tab before the main screen switches to it; returning true
     * consumes the click. reselected is true when the tab was already current.
     */
    public interface IBottomTabClickListener {
        boolean onTabClick(Activity activity, BottomTabType type, boolean reselected);
    }

    private static BaseAppFlavor instance;

    private IBottomTabProvider bottomTabProvider;
    private IBottomTabClickListener bottomTabClickListener;
    private IConfigView configView;
    private ConfigPresenter configPresenter;

    public static synchronized BaseAppFlavor getInstance() {
        if (instance == null) {
            instance = new AppFlavor();
            instance.initBottomTab();
        }
        return instance;
    }

    protected abstract void initBottomTab();

    protected void setBottomTabProvider(IBottomTabProvider provider) {
        this.bottomTabProvider = provider;
    }

    protected void setBottomTabClickListener(IBottomTabClickListener listener) {
        this.bottomTabClickListener = listener;
    }

    public IBottomTabProvider getBottomTabProvider() {
        return bottomTabProvider;
    }

    public IBottomTabClickListener getBottomTabClickListener() {
        return bottomTabClickListener;
    }

    /** The theme for this activity; 0 keeps the manifest's. */
    public int getThemeStyle(Activity activity) {
        return 0;
    }

    /**
     * Asks for this launch's cold-start config (A/B flags, client resources, ad config), the
     * dynamic A/B flags and the ad menus (the exit dialog's entries, kept in AdMenusConfig).
     */
    public void initData() {
        if (configPresenter == null) {
            configView = new IConfigView() {
                @Override
                public void getColdStartSuccess(Object coldStart) {
                    ColdStartManager.getInstance().onColdStartEnd(true);
                    // Views that waited for the config while it ran learn it is loaded.
                    EventBus.getDefault().post(ColdStartEvent.create(0));
                }

                @Override
                public void getColdStartFailed(int code, String message) {
                    ColdStartManager.getInstance().onColdStartEnd(false);
                }
            };
            configPresenter = new ConfigPresenter(configView);
        }
        ColdStartManager.getInstance().onColdStartBegin();
        configPresenter.requestColdStart(null, null, null, null, null);
        configPresenter.requestDynamicConfig();
        configPresenter.requestAdMenus();
    }

    public void initAds() {
    }

    public void preload(Context context) {
    }

    public void showExitDialog(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void releaseAds() {
    }
}
