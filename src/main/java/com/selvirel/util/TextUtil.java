package com.selvirel.util;

import java.util.Locale;

public class TextUtil {

    /**
     * A count for display: as is below 10000, else in ten-thousands with one decimal and a "w"
     * (12345 gives "1.2w"; a trailing ".0" is dropped).
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        String text = String.format(Locale.US, "%.1f", count / 10000f);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "w";
    }
}
