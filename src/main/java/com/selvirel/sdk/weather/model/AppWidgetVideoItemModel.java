package com.selvirel.sdk.weather.model;

/**
 * A video shown in the home-screen widget: {"id": "...", "title": "..."}.
 */
public class AppWidgetVideoItemModel {

    public String id;
    public String title;
}
