package com.selvirel.video.qkdbase.common.utils;

import com.selvirel.video.weather.R;

/**
 * Portraits for users without an avatar.
 */
public class PortraitUtil {

    /** The default avatar drawable. */
    public static int getDefaultAvatar() {
        return R.drawable.icon_avatar_default;
    }
}
