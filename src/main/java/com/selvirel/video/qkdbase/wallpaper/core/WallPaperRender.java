package com.selvirel.video.qkdbase.wallpaper.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

/**
 * Draws one frame of a wallpaper view onto its surface; subclasses paint in onDraw.
 */
public abstract class WallPaperRender {

    protected final BaseWallpaperView wallpaperView;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public WallPaperRender(BaseWallpaperView wallpaperView) {
        this.wallpaperView = wallpaperView;
    }

    protected abstract void onDraw(Bitmap drawBitmap, Canvas canvas);

    /** Locks the surface, draws and posts the frame. */
    public void draw(SurfaceHolder holder) {
        if (holder == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            if (canvas != null) {
                onDraw(wallpaperView.getDrawBitmap(), canvas);
            }
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
