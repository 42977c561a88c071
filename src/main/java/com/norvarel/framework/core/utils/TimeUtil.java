/*
 * Formats a date as 24-hour "HH:mm" text, with a new formatter on each call.
 */
package com.norvarel.framework.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Hours and minutes, e.g. "08:05".
     */
    public static String getHM(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }
}
