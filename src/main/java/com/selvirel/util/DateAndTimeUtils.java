package com.selvirel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers in the device's time zone.
 */
public class DateAndTimeUtils {
    private static final DateAndTimeUtils INSTANCE = new DateAndTimeUtils();

    public static DateAndTimeUtils getInstance() {
        return INSTANCE;
    }

    /**
     * A countdown in ms as "mm:ss", or "HH:mm:ss" from one hour up; negative counts as 0.
     */
    public String formatCountDown(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String formatTime(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * The time in ms that the text gives in the pattern, or 0 when it does not parse.
     */
    public static long parseTime(String text, String pattern) {
        try {
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
            return date == null ? 0 : date.getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * The weekday's full Chinese name for the time.
     */
    public static String getWeekDay(long timeMillis) {
        return new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date(timeMillis));
    }

    public static boolean isToday(long timeMillis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Now moved by the given number of days.
     */
    public static Calendar getCalendarByDayOffset(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
        return calendar;
    }

    /**
     * Today as "yyyyMMdd".
     */
    public static String getToday() {
        return formatTime(System.currentTimeMillis(), "yyyyMMdd");
    }

    /**
     * Today as the number yyyyMMdd, which grows from day to day.
     */
    public static int getTodayNumber() {
        return getDay(Calendar.getInstance());
    }

    /**
     * The calendar's day as the number yyyyMMdd.
     */
    public static int getDay(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The calendar's day counted in whole local days since 1970-01-01.
     */
    public static int getDayIndex(Calendar calendar) {
        long localMillis = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET)
                + calendar.get(Calendar.DST_OFFSET);
        return (int) (localMillis / (24L * 60 * 60 * 1000));
    }
}
