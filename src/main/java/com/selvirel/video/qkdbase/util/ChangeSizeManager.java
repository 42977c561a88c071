/*
 * Reports whether the large-size display mode is on, reading the stored switch through a lazily
 * created, double-checked singleton.
 */
package com.selvirel.video.qkdbase.util;

import com.selvirel.util.SpUtil;

/**
 * The large-size (bigger text and controls) display mode switch.
 */
public class ChangeSizeManager {

    private static final String KEY_LARGE_SIZE = "key_change_size_large";

    private static volatile ChangeSizeManager instance;

    public static ChangeSizeManager getInstance() {
        if (instance == null) {
            synchronized (ChangeSizeManager.class) {
                if (instance == null) {
                    instance = new ChangeSizeManager();
                }
            }
        }
        return instance;
    }

    public boolean isLargeSizeEnabled() {
        // Read anew on each call, so a stored change shows at once; off until the key is stored as
        // true.
        return SpUtil.getBoolean(KEY_LARGE_SIZE, false);
    }
}
