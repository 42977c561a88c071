package com.selvirel.sdk.config.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Ads shown in the home-screen widget: {"configs": [{"img": "url", "h5": "url"}]}.
 */
public class AppWidgetAdConfigs {

    private ArrayList<AppWidgetAdConfig> configs;

    public ArrayList<AppWidgetAdConfig> getConfigs() {
        return configs;
    }

    /** One widget ad: its picture, the page it opens, and the picture once loaded. */
    public static class AppWidgetAdConfig {
        public String img;
        public String h5;
        public transient Bitmap bitmap;
    }
}
