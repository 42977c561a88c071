package com.selvirel.video.qkdbase.wallpaper.core;

import android.view.SurfaceHolder;

/**
 * What a wallpaper engine drives: the surface's life and drawing.
 */
public interface IWallPaperView {

    void surfaceCreated(SurfaceHolder holder);

    void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

    void surfaceDestroyed(SurfaceHolder holder);

    int getPaperViewWidth();

    int getPaperViewHeight();

    void resumeDraw();

    void pauseDraw();
}
