/*
 * Holds a live wallpaper's drawing state and schedules its frames. The constructor builds the
 * render and snapshots the system wallpaper as drawBitmap. Surface callbacks record the holder and
 * size, and requestDraw posts a render pass to the main thread. Drawing starts paused, so no frame
 * is drawn until resumeDraw; pauseDraw and surfaceDestroyed drop pending frames. The render reads
 * drawBitmap through getDrawBitmap, which is null when no wallpaper could be read.
 */
package com.selvirel.video.qkdbase.wallpaper.core;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A live wallpaper's content: keeps the user's current system wallpaper as drawBitmap (so the
 * live wallpaper looks like it) and draws frames through the render createRender gives.
 */
public abstract class BaseWallpaperView implements IWallPaperView {

    protected final WallpaperService.Engine engine;
    protected final Context context;
    protected Bitmap drawBitmap;

    /**
     * Frames run on the main looper, so once posted, render.draw and the drawing flag are only
     * touched from that thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WallPaperRender render;
    private SurfaceHolder surfaceHolder;
    private int width;
    private int height;
    private boolean drawing;
    /**
     * Starts true so that surface callbacks arriving before the engine reports visibility draw
     * nothing.
     */
    private boolean paused = true;

    public BaseWallpaperView(WallpaperService.Engine engine, Context context) {
        this.engine = engine;
        this.context = context;
        // createRender is called from the constructor, before any subclass fields are assigned, so
        // an override must not rely on them; drawBitmap is also still null here.
        this.render = createRender(this);
        this.drawBitmap = loadSystemWallpaper(context);
    }

    protected abstract WallPaperRender createRender(BaseWallpaperView wallPaperView);

    /**
     * Returns the wallpaper's own bitmap when it is a BitmapDrawable. Otherwise it rasterises the
     * drawable at its intrinsic size into a new ARGB_8888 bitmap. A drawable with no positive
     * intrinsic size, a null drawable, or any exception gives null.
     */
    private static Bitmap loadSystemWallpaper(Context context) {
        try {
            Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            }
        } catch (Exception ignored) {
            // No permission to read the wallpaper, or none set.
        }
        return null;
    }

    public Bitmap getDrawBitmap() {
        return drawBitmap;
    }

    /** True while the engine shows the system's preview (before the user applies it). */
    public boolean isPreviewing() {
        return engine != null && engine.isPreview();
    }

    public boolean isDrawing() {
        return drawing;
    }

    /** Draws one frame now (on the main thread). */
    public void requestDraw() {
        // Skipped when no surface is held or drawing is paused. The check happens when the frame
        // is posted, so a queued frame still runs unless pauseDraw removes it.
        if (surfaceHolder == null || paused) {
            return;
        }
        handler.post(() -> {
            // drawing is true only while render.draw runs; the finally block clears it even if the
            // render throws.
            drawing = true;
            try {
                render.draw(surfaceHolder);
            } finally {
                drawing = false;
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
        // A zero or negative size keeps the last known size, so once a real size has been seen,
        // the width and height getters don't fall back to 0.
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
        }
        requestDraw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Pausing first removes queued frames, so none of them runs against the holder being
        // released.
        pauseDraw();
        surfaceHolder = null;
    }

    @Override
    public int getPaperViewWidth() {
        return width;
    }

    @Override
    public int getPaperViewHeight() {
        return height;
    }

    @Override
    public void resumeDraw() {
        paused = false;
        requestDraw();
    }

    @Override
    public void pauseDraw() {
        paused = true;
        // Removes every pending callback on this handler; these are all queued frames, since only
        // requestDraw posts to it.
        handler.removeCallbacksAndMessages(null);
    }
}
