package com.selvirel.video.qkdbase.flavor;

import android.app.Activity;
import android.content.Context;

import com.selvirel.flavor.AppFlavor;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

import java.util.List;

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

    public void initData() {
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
