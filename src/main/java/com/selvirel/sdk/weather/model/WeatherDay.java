/*
 * Holds one forecast day and derives display values from it. The date methods go through
 * WeatherDates, and the icon methods go through WeatherUtil, so an unknown code still yields an
 * icon URL. Text and temperature methods combine the day and night values into one label.
 */
package com.selvirel.sdk.weather.model;

import com.selvirel.sdk.weather.WeatherUtil;

import java.io.Serializable;

/**
 * Forecast of one day: {"date": "yyyy-MM-dd", "codeDay", "codeNight", "textDay", "textNight",
 * "high", "low", "humidity", "windDirection", "windScale", "aqi": WeatherAir,
 * "chineseCalendar": ChineseCalendar}.
 */
public class WeatherDay implements Serializable {

    private String date;
    private int codeDay;
    private int codeNight;
    private String textDay;
    private String textNight;
    /**
     * Plain ints, so a missing value from the server reads as 0.
     */
    private int high;
    private int low;
    private int humidity;
    private String windDirection;
    private String windScale;
    private WeatherAir aqi;
    private ChineseCalendar chineseCalendar;

    public String getDate() {
        return date;
    }

    public String getDisplayDate() {
        return WeatherDates.displayDate(date);
    }

    public String getSmartWeek() {
        return WeatherDates.smartWeek(date);
    }

    /** Days from today: 0 today, 1 tomorrow, -1 yesterday. */
    public int getDayOffset() {
        // An unreadable date also gives 0; use isToday to tell it apart from today.
        return WeatherDates.dayOffset(date);
    }

    public boolean isToday() {
        return WeatherDates.isToday(date);
    }

    /** A day before today. */
    public boolean isPre() {
        return WeatherDates.isPre(date);
    }

    public String getTextDay() {
        return textDay;
    }

    public String getTextNight() {
        return textNight;
    }

    /** Day text, or "day转night" when the night differs. */
    public String getSmartText() {
        // A missing night text, or one equal to the day text, gives the day text alone, which may
        // be null. For example, day "A" and night "B" gives "A转B", while a null day with night "B"
        // gives "B".
        if (textNight == null || textNight.equals(textDay)) {
            return textDay;
        }
        if (textDay == null) {
            return textNight;
        }
        return textDay + "转" + textNight;
    }

    public int getCodeDay() {
        return codeDay;
    }

    public String getCodeDayIcon() {
        // Goes through WeatherUtil, so an out-of-range code still gives a URL with that code in
        // it.
        return WeatherUtil.getWeatherCodeInfo(codeDay).getIcon();
    }

    public String getCodeNightIcon() {
        return WeatherUtil.getWeatherCodeInfo(codeNight).getIcon();
    }

    public String getSmartIcon() {
        // Always the daytime icon; the night code does not affect it.
        return getCodeDayIcon();
    }

    public int getHighTemperature() {
        return high;
    }

    public int getLowTemperature() {
        return low;
    }

    /** The day's range, "low~high°". */
    public String getSmartTemperature() {
        // For example, low 12 and high 20 gives "12~20°", and a day with neither value gives
        // "0~0°".
        return low + "~" + high + "°";
    }

    /** The day's range, "low/high°". */
    public String getRandomTemperature() {
        // Same numbers with a slash instead; low 12 and high 20 gives "12/20°".
        return low + "/" + high + "°";
    }

    public int getHumidity() {
        return humidity;
    }

    public String getWindDesc() {
        return windDirection;
    }

    public String getWindLevelDesc() {
        return windScale;
    }

    /**
     * The day's air-quality record, or null when the server sent none.
     */
    public WeatherAir getAqi() {
        return aqi;
    }

    public ChineseCalendar getChineseCalendar() {
        return chineseCalendar;
    }
}
