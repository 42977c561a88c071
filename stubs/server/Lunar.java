// Stand-in for the app's backend server: the Chinese (lunar) calendar of a day, as the weather
// forecast's "chineseCalendar" carries it. Lunar dates come from the month-length table of the
// lunar years 2020-2035 (lunar new year 2020 fell on 2020-01-25); solar terms from the usual
// 21st-century approximation (accurate to about a day).
package server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

final class Lunar {

    private static final int FIRST_YEAR = 2020;
    private static final LocalDate FIRST_NEW_YEAR = LocalDate.of(2020, 1, 25);

    /**
     * One entry per lunar year from 2020: bits 15..4 tell which of months 1..12 have 30 days,
     * bits 3..0 the leap month (0 none), bit 16 that the leap month has 30 days.
     */
    private static final int[] YEAR_INFO = {
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260,
            0x0ea65, 0x0d530, 0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0};

    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月",
            "十月", "冬月", "腊月"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    /** The 24 solar terms from 小寒 (early January), two per month. */
    private static final String[] TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满",
            "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};
    private static final double[] TERM_C = {5.4055, 20.12, 3.87, 18.73, 5.63, 20.646, 4.81, 20.1, 5.52, 21.04,
            5.678, 21.37, 7.108, 22.83, 7.5, 23.13, 7.646, 23.042, 8.318, 23.438, 7.438, 22.36, 7.18, 21.94};

    /** A lunar date: year (Gregorian number of the lunar year), month 1-12, day 1-30. */
    static final class Date {
        final int year;
        final int month;
        final int day;
        final boolean leap;
        final int monthLength;

        Date(int year, int month, int day, boolean leap, int monthLength) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.leap = leap;
            this.monthLength = monthLength;
        }
    }

    private Lunar() {
    }

    private static int leapMonth(int info) {
        return info & 0xf;
    }

    private static int monthDays(int info, int month) {
        return (info & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int leapDays(int info) {
        return leapMonth(info) == 0 ? 0 : ((info & 0x10000) != 0 ? 30 : 29);
    }

    private static int yearDays(int info) {
        int sum = leapDays(info);
        for (int m = 1; m <= 12; m++) {
            sum += monthDays(info, m);
        }
        return sum;
    }

    /** The lunar date of a day, or null outside the table. */
    static Date of(LocalDate date) {
        long offset = ChronoUnit.DAYS.between(FIRST_NEW_YEAR, date);
        if (offset < 0) {
            return null;
        }
        int index = 0;
        while (index < YEAR_INFO.length && offset >= yearDays(YEAR_INFO[index])) {
            offset -= yearDays(YEAR_INFO[index]);
            index++;
        }
        if (index >= YEAR_INFO.length) {
            return null;
        }
        int info = YEAR_INFO[index];
        int leap = leapMonth(info);
        for (int m = 1; m <= 12; m++) {
            int days = monthDays(info, m);
            if (offset < days) {
                return new Date(FIRST_YEAR + index, m, (int) offset + 1, false, days);
            }
            offset -= days;
            if (m == leap) {
                days = leapDays(info);
                if (offset < days) {
                    return new Date(FIRST_YEAR + index, m, (int) offset + 1, true, days);
                }
                offset -= days;
            }
        }
        return null;
    }

    static String monthName(Date d) {
        return (d.leap ? "闰" : "") + MONTHS[d.month - 1];
    }

    static String dayName(int day) {
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        String[] tens = {"初", "十", "廿"};
        return tens[day / 10] + DIGITS[day % 10 - 1];
    }

    /** "丙午马年". */
    static String yearName(int year) {
        int i = year - 4;
        return STEMS[Math.floorMod(i, 10)] + BRANCHES[Math.floorMod(i, 12)] + ANIMALS[Math.floorMod(i, 12)] + "年";
    }

    static String week(LocalDate date) {
        DayOfWeek dow = date.getDayOfWeek();
        return WEEK[dow.getValue() - 1];
    }

    /** The festival of a lunar date, or "". */
    static String festival(Date d) {
        if (d == null || d.leap) {
            return "";
        }
        int key = d.month * 100 + d.day;
        switch (key) {
            case 101:
                return "春节";
            case 115:
                return "元宵节";
            case 505:
                return "端午节";
            case 707:
                return "七夕节";
            case 815:
                return "中秋节";
            case 909:
                return "重阳节";
            case 1208:
                return "腊八节";
            default:
                return d.month == 12 && d.day == d.monthLength ? "除夕" : "";
        }
    }

    /** The solar term that falls on the day, or "". */
    static String solarTerm(LocalDate date) {
        int y = date.getYear() % 100;
        int month = date.getMonthValue();
        for (int k = 0; k < 2; k++) {
            int term = (month - 1) * 2 + k;
            // January and February terms count the leap days of the year before
            int leaps = month <= 2 ? (y - 1) / 4 : y / 4;
            int day = (int) Math.floor(y * 0.2422 + TERM_C[term]) - leaps;
            if (day == date.getDayOfMonth()) {
                return TERMS[term];
            }
        }
        return "";
    }
}
