/*
 * A lazily created shared instance passes each call through to the MMKV store looked up by id on
 * that call, so stores need no setup here. Each getter returns the caller's default when the key
 * is absent. Objects go through one Gson instance, both when written and when read back.
 */
package com.norvarel.framework.core.utils;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

/**
 * Values kept in named MMKV stores (the first argument is the store id); objects are stored as
 * JSON.
 */
public class MmkvUtil {

    /**
     * This field is volatile so that the double-checked creation in getInstance hands other
     * threads a fully built instance.
     */
    private static volatile MmkvUtil instance;
    private final Gson gson = new Gson();

    public static MmkvUtil getInstance() {
        if (instance == null) {
            synchronized (MmkvUtil.class) {
                // The check is repeated inside the lock because a thread that waited here while
                // another created the instance must not create a second one.
                if (instance == null) {
                    instance = new MmkvUtil();
                }
            }
        }
        return instance;
    }

    private MMKV kv(String id) {
        return MMKV.mmkvWithID(id);
    }

    public boolean getBoolean(String id, String key, boolean defaultValue) {
        return kv(id).decodeBool(key, defaultValue);
    }

    public void putBoolean(String id, String key, boolean value) {
        kv(id).encode(key, value);
    }

    public int getInt(String id, String key, int defaultValue) {
        return kv(id).decodeInt(key, defaultValue);
    }

    public void putInt(String id, String key, int value) {
        kv(id).encode(key, value);
    }

    public long getLong(String id, String key, long defaultValue) {
        return kv(id).decodeLong(key, defaultValue);
    }

    public void putLong(String id, String key, long value) {
        kv(id).encode(key, value);
    }

    /**
     * The stored object, or null when nothing (or nothing readable) is stored.
     */
    public <T> T getObject(String id, String key, Class<T> clazz) {
        String json = kv(id).decodeString(key, null);
        // An empty stored string counts as nothing stored, just like a missing key.
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public void putObject(String id, String key, Object value) {
        if (value == null) {
            // A null value removes the key, so a later getObject on that key returns null.
            kv(id).removeValueForKey(key);
        } else {
            kv(id).encode(key, gson.toJson(value));
        }
    }
}
