package com.selvirel.video.qkdbase.wallpaper.core;

import android.graphics.Bitmap;

/**
 * Answer to loading the wallpaper's preview image.
 */
public interface LoadWallPaperPreImgListener {

    void onLoaded(Bitmap data);

    void onFailed();
}
