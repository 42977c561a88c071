package com.selvirel.video.qkdbase.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts of the app (today's date, clock time, dates of timestamps, countdowns).
 */
public class TimeStampUtils {

    private static volatile TimeStampUtils instance;

    public static TimeStampUtils getInstance() {
        if (instance == null) {
            synchronized (TimeStampUtils.class) {
                if (instance == null) {
                    instance = new TimeStampUtils();
                }
            }
        }
        return instance;
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Today as "M月d日". */
    public String getSimpleDate() {
        return format("M月d日", System.currentTimeMillis());
    }

    /** Today as "M月d日 EEEE" (with the weekday). */
    public String getFullDate() {
        return format("M月d日 EEEE", System.currentTimeMillis());
    }

    /** The clock now, "HH:mm". */
    public String getTime() {
        return format("HH:mm", System.currentTimeMillis());
    }

    /** Clock time "HH:mm" of a timestamp in milliseconds. */
    public String formatTime(long millis) {
        return format("HH:mm", millis);
    }

    /** Date "yyyy-MM-dd" of a timestamp in milliseconds. */
    public String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** Today's day stamp "yyyyMMdd", the key of per-day records. */
    public String getTodayTimeStamp() {
        return format("yyyyMMdd", System.currentTimeMillis());
    }

    /** Today as "yyyyMMdd" (no '-', so it can lead a '-'-separated record). */
    public String getTodayDate() {
        return getTodayTimeStamp();
    }

    /** A countdown "HH:mm:ss" of a duration in milliseconds. */
    public static String formatCountDown(long duration) {
        long seconds = Math.max(duration, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
