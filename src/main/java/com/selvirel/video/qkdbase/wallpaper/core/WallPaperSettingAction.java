/*
 * A Runnable that asks the system to preview this app's wallpaper service. run builds a
 * change-live-wallpaper intent naming serviceClass and starts it for a result under REQUEST_CODE.
 * If that fails, it falls back to the generic live-wallpaper chooser. scene is only carried here
 * so the caller can read it back.
 */
package com.selvirel.video.qkdbase.wallpaper.core;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

/**
 * Opens the system's live-wallpaper preview for the app's wallpaper service, from an activity;
 * the result comes back to that activity with REQUEST_CODE.
 */
public class WallPaperSettingAction implements Runnable {

    public static final int REQUEST_CODE = 4056;

    private final Activity activity;
    private final int scene;
    private final Class<? extends BaseWallPaperService> serviceClass;

    public WallPaperSettingAction(Activity activity, int scene, Class<? extends BaseWallPaperService> serviceClass) {
        this.activity = activity;
        this.scene = scene;
        this.serviceClass = serviceClass;
    }

    public int getScene() {
        return scene;
    }

    @Override
    public void run() {
        // A missing or finishing activity can't receive the result, so nothing is launched.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, serviceClass));
        try {
            // If starting the preview throws for any reason, the chooser is tried instead; if that
            // also throws, run ends quietly and no result comes back.
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            Intent chooser = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            try {
                activity.startActivityForResult(chooser, REQUEST_CODE);
            } catch (Exception ignored) {
            }
        }
    }
}
