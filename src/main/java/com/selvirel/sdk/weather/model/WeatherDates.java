/*
 * Shared date helpers that parse server day strings in the device's default time zone and compare
 * them with local midnight today. The date-checking methods first test whether the string parses,
 * because dayOffset returns 0 both for today and for an unreadable date.
 */
package com.selvirel.sdk.weather.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the weather models: dates come from the server as "yyyy-MM-dd" (days) or
 * "yyyy-MM-dd HH:mm" (hours) and are compared with the device's today.
 */
final class WeatherDates {

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private WeatherDates() {
    }

    /**
     * A new formatter is made on each call, because SimpleDateFormat cannot be shared between
     * threads. Both null and unparseable text give null.
     */
    static Date parse(String text, String pattern) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    static Date parseDay(String date) {
        return parse(date, "yyyy-MM-dd");
    }

    /** Whole days from today to date: 0 today, 1 tomorrow, -1 yesterday; 0 when unknown. */
    static int dayOffset(String date) {
        // An unreadable date gives 0, the same as today; callers that need the difference must
        // check parseDay first.
        Date day = parseDay(date);
        if (day == null) {
            return 0;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar target = Calendar.getInstance();
        target.setTime(day);
        long diff = target.getTimeInMillis() - today.getTimeInMillis();
        // Rounding absorbs a day that is an hour short or long at a daylight-saving change. For
        // example, a diff of 23 hours is 0.958 days, which rounds to 1.
        return (int) Math.round(diff / (24d * 60 * 60 * 1000));
    }

    static boolean isToday(String date) {
        // Checks that the date parses before calling dayOffset, so an unreadable date is not
        // reported as today.
        return parseDay(date) != null && dayOffset(date) == 0;
    }

    static boolean isPre(String date) {
        return parseDay(date) != null && dayOffset(date) < 0;
    }

    static String smartWeek(String date) {
        Date day = parseDay(date);
        if (day == null) {
            return "";
        }
        int offset = dayOffset(date);
        if (offset == 0) {
            return "今天";
        } else if (offset == 1) {
            return "明天";
        } else if (offset == -1) {
            return "昨天";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives indices 0 to 6 into WEEK,
        // which starts on Sunday.
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    static String displayDate(String date) {
        Date day = parseDay(date);
        // Month and day with leading zeros, for example "2023-03-05" becomes "03/05".
        return day == null ? "" : new SimpleDateFormat("MM/dd", Locale.CHINA).format(day);
    }
}
