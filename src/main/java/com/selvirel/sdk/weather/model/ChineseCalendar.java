/*
 * Holds the lunar-calendar details of one day, as the server sends them. It has no setters and no
 * constructor that takes values, so its fields are filled only by reflection-based readers or Java
 * deserialization. Implementing Serializable lets it travel inside WeatherDay, which is also
 * Serializable.
 */
package com.selvirel.sdk.weather.model;

import java.io.Serializable;

/**
 * Lunar calendar of one day: {"chineseDate", "shownDate", "week", "solarTerm",
 * "displaySolarTerm", "lunarFestival", "suit", "taboo"}.
 */
public class ChineseCalendar implements Serializable {

    private String chineseDate;
    private String shownDate;
    private String week;
    private String solarTerm;
    private String displaySolarTerm;
    private String lunarFestival;
    private String suit;
    private String taboo;

    public String getChineseDate() {
        return chineseDate;
    }

    public String getShownDate() {
        return shownDate;
    }

    public String getWeek() {
        return week;
    }

    public String getSolarTerm() {
        return solarTerm;
    }

    public String getDisplaySolarTerm() {
        return displaySolarTerm;
    }

    public String getLunarFestival() {
        return lunarFestival;
    }

    public String getSuit() {
        return suit;
    }

    public String getTaboo() {
        return taboo;
    }
}
