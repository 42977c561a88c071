package com.selvirel.video.qkdbase.wallpaper;

import android.app.Activity;

/**
 * When and how the app offers its live wallpaper.
 */
public interface IWallpaperSetStrategy {

    boolean shouldSetWallPaper();

    /** Opens the system's wallpaper preview from activity; scene tells where the offer came from. */
    boolean setWallPaper(Activity activity, int scene);

    void onWallPaperSetResult(boolean isSuccess);
}
