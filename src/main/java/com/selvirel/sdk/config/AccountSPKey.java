package com.selvirel.sdk.config;

import com.selvirel.sdk.account.AccountUtil;

/**
 * Preference keys kept per account: each key ends with the signed-in member id.
 */
public class AccountSPKey {

    private static String key(String name) {
        return name + "_" + AccountUtil.getInstance().getMemberId();
    }

    public static String getCheckInRemindKey() {
        return key("key_check_in_remind");
    }

    public static String calendarRemindKey() {
        return key("key_calendar_remind");
    }

    public static String getAutoCheckInDateKey() {
        return key("key_auto_check_in_date");
    }

    public static String getLoginTaskDateKey() {
        return key("key_login_task_date");
    }

    public static String getPersonTabCheckCountKey() {
        return key("key_person_tab_check_count");
    }

    public static String getVideoTaskStartDurationKey() {
        return key("key_video_task_start_duration");
    }

    public static String getSmallVideoTaskStartDurationKey() {
        return key("key_small_video_task_start_duration");
    }

    /** Ad-free: video play duration so far. */
    public static String getRemoveAdPlayDurationKey() {
        return key("key_remove_ad_play_duration");
    }

    /** Ad-free: last time the offer floated in. */
    public static String getRemoveAdLastFloatTimeKey() {
        return key("key_remove_ad_last_float_time");
    }

    /** Ad-free: times the offer floated in today. */
    public static String getRemoveAdFloatCountKey() {
        return key("key_remove_ad_float_count");
    }

    /** Ad-free: start of the current ad-free period. */
    public static String getRemoveAdStartTimeKey() {
        return key("key_remove_ad_start_time");
    }

    /** Ad-free: the offer has floated in once. */
    public static String getRemoveAdFirstFloatKey() {
        return key("key_remove_ad_first_float");
    }

    /** Ad-free: day of the float count. */
    public static String getRemoveAdDayKey() {
        return key("key_remove_ad_day");
    }
}
