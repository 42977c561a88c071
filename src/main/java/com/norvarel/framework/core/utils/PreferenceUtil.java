/*
 * Picks the getter from the runtime type of defaultValue. Integer, Boolean, Long and Float
 * defaults use their typed getters. Any other default, including null, reads a string.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads a value from the framework's shared preferences file, typed after the default value.
 */
public class PreferenceUtil {

    private static final String FILE_NAME = "qk_framework";

    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        try {
            if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            }
            // Any other default is read as a string, e.g. a Double 1.5 becomes the default "1.5",
            // so the result is then a String.
            return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
        } catch (ClassCastException e) {
            // A stored value whose type differs from the default's makes the typed getter throw
            // ClassCastException, and the default is returned instead.
            return defaultValue;
        }
    }
}
