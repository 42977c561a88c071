package com.selvirel.util;

import java.util.Locale;

public class StringUtils {
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Null-safe String.contains: false when either side is null.
     */
    public static boolean contains(String source, String part) {
        return source != null && part != null && source.contains(part);
    }

    public static String getString(int resId, Object[] formatArgs) {
        return ContextUtil.getContext().getString(resId, formatArgs);
    }

    /**
     * A byte count as a number and its unit, e.g. {"1.5", "MB"}: one decimal below 100 of a
     * unit, none from 100 up.
     */
    public static String[] formatSizeParts(long size) {
        double value = size < 0 ? 0 : size;
        int unit = 0;
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        String number;
        if (unit == 0 || value >= 100) {
            number = String.valueOf(Math.round(value));
        } else {
            number = String.format(Locale.US, "%.1f", value);
        }
        return new String[]{number, SIZE_UNITS[unit]};
    }

    /**
     * A byte count as "number unit", e.g. "1.5 MB".
     */
    public static String formatSize(long size) {
        String[] parts = formatSizeParts(size);
        return parts[0] + " " + parts[1];
    }
}
