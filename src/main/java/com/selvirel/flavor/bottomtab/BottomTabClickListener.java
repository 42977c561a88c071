package com.selvirel.flavor.bottomtab;

import android.app.Activity;

import com.selvirel.video.qkdbase.flavor.BaseAppFlavor;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

/**
 * The weather product takes no tab click for itself: every click goes on to the main screen,
 * which switches tabs or, on the current tab, scrolls or refreshes its page.
 */
public class BottomTabClickListener implements BaseAppFlavor.IBottomTabClickListener {

    @Override
    public boolean onTabClick(Activity activity, BottomTabType type, boolean reselected) {
        return false;
    }
}
