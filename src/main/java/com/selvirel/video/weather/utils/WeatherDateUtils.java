/*
 * Turns yyyy-MM-dd date strings into Chinese display labels and compares dates by calendar day.
 * getDayLabel first checks today against LocaleTimeTask's current time. It then checks offsets of
 * plus and minus one and two days from DateAndTimeUtils, and otherwise falls back to a weekday
 * name.
 */
package com.selvirel.video.weather.utils;

import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.util.LocaleTimeTask;

import java.util.Calendar;

public class WeatherDateUtils {

    /**
     * Index 0 is never used, so indices 1 to 7 run from Monday to Sunday and match the shifted
     * value in getDayLabel.
     */
    private static final String[] weekDayNames = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String dateFormat = "yyyy-MM-dd";

    /**
     * 获取日期对应的标签，今天、明天、后天、周几等
     *
     * @param dateStr dateFormat 日期的字符串格式
     * @return 日期标签
     */
    public static String getDayLabel(String dateStr) {
        if (isToday(dateStr)) {
            return "今天";
        }
        Calendar calendar = toCalendar(dateStr);
        if (isSameCalendarDay(calendar, DateAndTimeUtils.getCalendarByDayOffset(1))) {
            return "明天";
        }
        if (isSameCalendarDay(calendar, DateAndTimeUtils.getCalendarByDayOffset(-1))) {
            return "昨天";
        }
        if (isSameCalendarDay(calendar, DateAndTimeUtils.getCalendarByDayOffset(2))) {
            return "后天";
        }
        if (isSameCalendarDay(calendar, DateAndTimeUtils.getCalendarByDayOffset(-2))) {
            return "前天";
        }
        // Example: a Sunday gives 1, which shifts to 0 and then becomes 7, so the label is 周日; a
        // Wednesday gives 4, which shifts to 3 and gives 周三.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK is SUNDAY(1)..SATURDAY(7) in every locale; shift to a Monday-first index
        weekDay -= 1;
        if (weekDay == 0) {
            weekDay = 7;
        }
        return weekDayNames[weekDay];
    }

    public static String formatMonthDay(String dateStr) {
        return DateAndTimeUtils.formatTime(DateAndTimeUtils.parseTime(dateStr, dateFormat), "MM/dd");
    }

    public static boolean isToday(String dateStr) {
        // Compares strings, so dateStr must be in exactly the zero-padded yyyy-MM-dd form to match
        // today.
        return DateAndTimeUtils.formatTime(LocaleTimeTask.getInstance().getCurrentTime(), dateFormat).compareTo(dateStr) == 0;
    }

    public static boolean isSameDay(String dateStr, String dateStr2) {
        return isSameCalendarDay(toCalendar(dateStr), toCalendar(dateStr2));
    }

    /**
     * Only year, month and day are compared, so the time of day never affects the result.
     */
    public static boolean isSameCalendarDay(Calendar calendar, Calendar calendar2) {
        return calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Uses a default-zone Calendar set to the millis that DateAndTimeUtils.parseTime returns for
     * the yyyy-MM-dd pattern.
     */
    private static Calendar toCalendar(String src) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateAndTimeUtils.parseTime(src, dateFormat));
        return calendar;
    }
}
