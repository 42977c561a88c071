/*
 * Serializable snapshot of what the weather widget shows, stored in MMKV by AppWidgetModelManager
 * and read back when fresh weather data is unavailable; weatherCode selects the background image.
 */
package com.selvirel.appwidget;

import com.selvirel.sdk.weather.model.AppWidgetVideoItemModel;

import java.io.Serializable;
import java.util.List;

public class AppWidgetModel implements Serializable {

    // 视频数据不随模型缓存,每次加载模型时重新获取
    public transient List<AppWidgetVideoItemModel> videoItemModels;
    public String temp;
    public String weatherDes;
    public String aqi;
    public String windDes;
    public String windLevel;
    public String position;
    public boolean isFromLocating;
    public int weatherCode;

    public AppWidgetModel() {
    }
}
