package com.norvarel.framework.core.utils;

import com.google.gson.Gson;

public class JSONUtils {

    private static final Gson GSON = new Gson();

    /**
     * The object the JSON text describes, or null when the text is empty or no valid JSON.
     */
    public static <T> T toObj(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
