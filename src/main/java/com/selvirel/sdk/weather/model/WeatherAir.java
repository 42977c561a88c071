/*
 * Holds the air quality of one day. The component list starts out with placeholders, and the
 * date-based methods pass the raw date string to WeatherDates, so they work out today, past days
 * and the week-day label from the device clock.
 */
package com.selvirel.sdk.weather.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Air quality of one day: {"date": "yyyy-MM-dd", "aqi": 50, "quality": "...", "desc": "...",
 * "publishDate": "...", "components": [{"name": "PM2.5", "value": "35"}, ...]}.
 */
public class WeatherAir implements Serializable {

    private String date;
    private int aqi;
    private String quality;
    private String desc;
    private String publishDate;
    /** Without data from the server the six standard components are listed without values. */
    private List<ComponentItem> components = defaultComponents();

    /**
     * A new list is built for each instance, so changing one report's components never affects
     * another. Each name gets the "--" placeholder as its value.
     */
    private static List<ComponentItem> defaultComponents() {
        List<ComponentItem> list = new ArrayList<>();
        for (String name : new String[]{"PM2.5", "PM10", "SO2", "NO2", "O3", "CO"}) {
            list.add(new ComponentItem(name, "--"));
        }
        return list;
    }

    public int getAqi() {
        return aqi;
    }

    public String getQuality() {
        return quality;
    }

    public String getDesc() {
        return desc;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public List<ComponentItem> getComponents() {
        return components;
    }

    public String getDisplayDate() {
        // Gives "MM/dd", or an empty string when the date is missing or cannot be parsed.
        return WeatherDates.displayDate(date);
    }

    public String getSmartWeek() {
        return WeatherDates.smartWeek(date);
    }

    /**
     * false when the date is missing or cannot be parsed, so an unknown date is never treated as
     * today.
     */
    public boolean isToday() {
        return WeatherDates.isToday(date);
    }

    public boolean isPre() {
        return WeatherDates.isPre(date);
    }

    /** One pollutant of the air quality. */
    public static class ComponentItem implements Serializable {
        private String name;
        private String value;

        /**
         * Leaves both name and value null; the two-argument constructor is the one used for the
         * placeholder entries.
         */
        public ComponentItem() {
        }

        public ComponentItem(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
