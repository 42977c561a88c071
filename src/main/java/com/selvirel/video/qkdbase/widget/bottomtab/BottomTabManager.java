package com.selvirel.video.qkdbase.widget.bottomtab;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Knows the main screen's bottom bar: its tab items by key, the current tab, and shows or hides
 * the bar. Empty (no bar, no items) while no main screen is up.
 */
public class BottomTabManager {

    public static final String TAB_WEATHER_HOME = "weather_home";
    public static final String TAB_WEATHER_MORE = "weather_more";
    public static final String TAB_AQI = "aqi";
    public static final String TAB_VIDEO = "video";
    public static final String TAB_SMALL_VIDEO = "small_video";
    public static final String TAB_CAREFULLY = "carefully";
    public static final String TAB_PERSON = "person";

    private static final BottomTabManager INSTANCE = new BottomTabManager();

    private final Map<String, BottomTabItem> items = new LinkedHashMap<>();
    private ViewGroup bottomTabBar;
    private String currentTab;

    public static BottomTabManager getInstance() {
        return INSTANCE;
    }

    /** The tab key used across the app for a tab type. */
    public static String keyOf(BottomTabType type) {
        switch (type) {
            case WEATHER_HOME:
                return TAB_WEATHER_HOME;
            case WEATHER_FUTURE:
                return TAB_WEATHER_MORE;
            case WEATHER_AQI:
                return TAB_AQI;
            case VIDEO:
                return TAB_VIDEO;
            case SMALL_VIDEO:
                return TAB_SMALL_VIDEO;
            case CAREFULLY:
                return TAB_CAREFULLY;
            case TASK:
            default:
                return TAB_PERSON;
        }
    }

    /** Called by the main screen once its bar is built. */
    public void attach(ViewGroup bar) {
        bottomTabBar = bar;
        items.clear();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof BottomTabItem) {
                items.put(((BottomTabItem) child).getKey(), (BottomTabItem) child);
            }
        }
    }

    /** Called by the main screen when it goes away. */
    public void detach(ViewGroup bar) {
        if (bottomTabBar == bar) {
            bottomTabBar = null;
            items.clear();
            currentTab = null;
        }
    }

    public void setCurrentTab(String key) {
        currentTab = key;
        for (BottomTabItem item : items.values()) {
            item.setSelectedTab(TextUtils.equals(item.getKey(), key));
        }
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public boolean isTab(String key) {
        return currentTab != null && currentTab.equals(key);
    }

    public BottomTabItem getBottomTabItem(String key) {
        return items.get(key);
    }

    public BottomTabItem getTaskItem() {
        return getBottomTabItem(TAB_PERSON);
    }

    /** Whether the task tab is showing its red-wallet animation. */
    public boolean isTaskRedWalletBubble() {
        BottomTabItem item = getTaskItem();
        return item != null && !TextUtils.isEmpty(item.getCustomAnimUrl());
    }

    public View getBottomTabBar() {
        return bottomTabBar;
    }

    /** The tab's bounds on screen, or null when the tab is not shown. */
    public Rect getTabRect(String key) {
        BottomTabItem item = getBottomTabItem(key);
        if (item == null) {
            return null;
        }
        int[] location = new int[2];
        item.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + item.getWidth(), location[1] + item.getHeight());
    }

    public void setBottomBarVisible(boolean visible, boolean animate) {
        if (bottomTabBar == null) {
            return;
        }
        float target = visible ? 0f : bottomTabBar.getHeight();
        if (animate) {
            if (visible) {
                bottomTabBar.setVisibility(View.VISIBLE);
            }
            bottomTabBar.animate().translationY(target).setDuration(200).withEndAction(() -> {
                if (!visible && bottomTabBar != null) {
                    bottomTabBar.setVisibility(View.GONE);
                }
            }).start();
        } else {
            bottomTabBar.animate().cancel();
            bottomTabBar.setTranslationY(target);
            bottomTabBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Slides the bar down by progress (0 shown, 1 hidden). */
    public void hideBottomBar(float progress) {
        if (bottomTabBar == null) {
            return;
        }
        float p = Math.max(0f, Math.min(1f, progress));
        bottomTabBar.setVisibility(View.VISIBLE);
        bottomTabBar.setTranslationY(bottomTabBar.getHeight() * p);
    }

    public void hideBottomBar(boolean hide) {
        setBottomBarVisible(!hide, true);
    }
}
