package com.selvirel.video.qkdbase.wallpaper.core;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.selvirel.util.ContextUtil;

/**
 * Facts about live wallpapers on this device.
 */
public class WallPaperUtil {

    /** The device supports live wallpapers. */
    public static boolean isSupported() {
        Context context = ContextUtil.getContext();
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER);
    }

    /** The system has a screen to preview and apply a live wallpaper. */
    public static boolean isSystemSettingsSupported() {
        Context context = ContextUtil.getContext();
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /** The live wallpaper in use is this service. */
    public static boolean isServiceAlive(Class<?> serviceClass) {
        WallpaperInfo info = getWallpaperInfo();
        return info != null && serviceClass != null && serviceClass.getName().equals(info.getServiceName());
    }

    /** The live wallpaper in use is one of this app's. */
    public static boolean isWallpaperSet() {
        WallpaperInfo info = getWallpaperInfo();
        return info != null && ContextUtil.getContext().getPackageName().equals(info.getPackageName());
    }

    private static WallpaperInfo getWallpaperInfo() {
        try {
            return WallpaperManager.getInstance(ContextUtil.getContext()).getWallpaperInfo();
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
