package com.selvirel.video.qkdbase.util;

import com.selvirel.video.qkdbase.R;

/**
 * Maps a launcher icon id from the server to the icon resource; this build has one icon ("0").
 */
public class AppLauncherIconHelper {

    public static int getIconRes(String iconId) {
        return R.mipmap.qkd_ic_launcher;
    }
}
