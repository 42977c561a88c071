/*
 * Holds one hourly forecast entry and turns it into display text. isNow, isPre and getDisplayTime
 * each parse time through WeatherDates and compare its whole hour with the device clock's current
 * hour. getIcon maps code to an icon through WeatherUtil.
 */
package com.selvirel.sdk.weather.model;

import com.selvirel.sdk.weather.WeatherUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Forecast of one hour: {"time": "yyyy-MM-dd HH:mm", "code", "text", "temperature",
 * "windDirection", "windScale"}.
 */
public class WeatherHour implements Serializable {

    private String time;
    private int code;
    private String text;
    private int temperature;
    private String windDirection;
    private String windScale;

    /**
     * Gives the whole hours from the current hour to this entry's hour, with the minutes dropped
     * on both sides. For example, an entry at 14:30 read at 13:10 gives 1. A time that fails to
     * parse gives Long.MIN_VALUE, which isPre has to exclude.
     */
    private long hourDiff() {
        Date date = WeatherDates.parse(time, "yyyy-MM-dd HH:mm");
        if (date == null) {
            return Long.MIN_VALUE;
        }
        Calendar now = Calendar.getInstance();
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        Calendar hour = Calendar.getInstance();
        hour.setTime(date);
        hour.set(Calendar.MINUTE, 0);
        return (hour.getTimeInMillis() - now.getTimeInMillis()) / (60 * 60 * 1000L);
    }

    /** The hour that is going on now. */
    public boolean isNow() {
        return hourDiff() == 0;
    }

    /** An hour already past. */
    public boolean isPre() {
        long diff = hourDiff();
        return diff != Long.MIN_VALUE && diff < 0;
    }

    /** "现在" for the current hour, else "HH:00". */
    public String getDisplayTime() {
        if (isNow()) {
            return "现在";
        }
        // The time is parsed again here because isNow returns only a boolean.
        Date date = WeatherDates.parse(time, "yyyy-MM-dd HH:mm");
        if (date == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return String.format("%02d:00", c.get(Calendar.HOUR_OF_DAY));
    }

    public String getIcon() {
        return WeatherUtil.getWeatherCodeInfo(code).getIcon();
    }

    public String getText() {
        return text;
    }

    public String getTemperatureDesc() {
        return temperature + "°";
    }

    public String getWindDesc() {
        return windDirection;
    }

    public String getWindLevelDesc() {
        return windScale;
    }
}
