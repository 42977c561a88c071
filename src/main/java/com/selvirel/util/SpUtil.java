/*
 * Static wrappers over MMKV's default store for booleans, ints, longs, floats, strings and
 * Gson-encoded objects. Every accessor goes through kv(), which opens the store on first use if
 * init() was not called, so the shared sKv handle is set once and then reused by all of them.
 */
package com.selvirel.util;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

/**
 * App-wide key/value settings in MMKV's default store. MMKV.initialize must have run before
 * init().
 */
public class SpUtil {
    private static MMKV sKv;

    public static void init() {
        sKv = MMKV.defaultMMKV();
    }

    private static MMKV kv() {
        // Covers callers that read or write before init() was called explicitly.
        if (sKv == null) {
            init();
        }
        return sKv;
    }

    public static boolean contains(String key) {
        return kv().containsKey(key);
    }

    public static void remove(String key) {
        kv().removeValueForKey(key);
    }

    public static void putBoolean(String key, boolean value) {
        kv().encode(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return kv().decodeBool(key, defaultValue);
    }

    /**
     * A boolean that is false until set.
     */
    public static boolean getFlag(String key) {
        // Missing keys read as false, so a flag needs no earlier write.
        return getBoolean(key, false);
    }

    public static void putInt(String key, int value) {
        kv().encode(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return kv().decodeInt(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        kv().encode(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        return kv().decodeLong(key, defaultValue);
    }

    public static void putFloat(String key, float value) {
        kv().encode(key, value);
    }

    public static float getFloat(String key, float defaultValue) {
        return kv().decodeFloat(key, defaultValue);
    }

    public static void putString(String key, String value) {
        kv().encode(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return kv().decodeString(key, defaultValue);
    }

    /**
     * Stores the object as its Gson JSON under the key; read it back with getString.
     */
    public static void putObject(String key, Object value) {
        // Each call builds a new Gson; the JSON goes through putString, so getString(key, default)
        // returns the text and the caller parses it.
        putString(key, value == null ? null : new Gson().toJson(value));
    }
}
