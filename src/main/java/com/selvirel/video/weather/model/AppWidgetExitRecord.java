/*
 * Serializable plain record of widget-page visit counts and the last visit time; the field
 * comments give each one's meaning.
 */
package com.selvirel.video.weather.model;

import java.io.Serializable;

public class AppWidgetExitRecord implements Serializable {

    //记录用户当前处于前台的时侯，不在桌面挂件页面而是其它页面
    public int notWidgetShownCount;

    //在桌面挂件页面的次数
    public int appWidgetShownCount;

    //最后一次在桌面挂件页面的时间戳
    public long appWidgetLastShownTime;
}
