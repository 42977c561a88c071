package com.selvirel.sdk.weather.model;

import java.util.ArrayList;

/**
 * A page of widget videos: {"list": [AppWidgetVideoItemModel], "pageNum": 1}.
 */
public class AppWidgetVideoItemModels {

    public ArrayList<AppWidgetVideoItemModel> list;
    public int pageNum;
}
