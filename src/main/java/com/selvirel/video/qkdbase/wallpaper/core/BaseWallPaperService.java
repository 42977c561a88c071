/*
 * Forwards the system wallpaper engine's callbacks to an IWallPaperView. onCreate builds the view
 * once through createWallPaperView. Each surface callback then stores the latest holder and passes
 * it on. A visibility change either refreshes and resumes drawing or pauses it. The view must
 * exist before any surface or visibility callback, and it does, because the engine's onCreate runs
 * first in its life.
 */
package com.selvirel.video.qkdbase.wallpaper.core;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;

/**
 * Base of the app's live wallpaper service: its engine creates the wallpaper view and passes it
 * the surface and visibility changes.
 */
public abstract class BaseWallPaperService extends WallpaperService {

    /**
     * Subclasses supply the view and the refresh step. The engine keeps the current holder in
     * surfaceHolder so that refreshWallPaper can draw on the live surface.
     */
    public abstract class BaseWallPagerEngine extends Engine {

        protected IWallPaperView wallPaperView;
        protected SurfaceHolder surfaceHolder;

        @NonNull
        protected abstract IWallPaperView createWallPaperView(Engine engine, Context context);

        /** Draws the wallpaper again with the current surface. */
        protected abstract void refreshWallPaper();

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            surfaceHolder = holder;
            wallPaperView = createWallPaperView(this, BaseWallPaperService.this);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            surfaceHolder = holder;
            wallPaperView.surfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            surfaceHolder = holder;
            wallPaperView.surfaceChanged(holder, format, width, height);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // On becoming visible, refreshWallPaper runs before resumeDraw, so the frame that
            // resumeDraw requests uses whatever the refresh set up.
            if (visible) {
                refreshWallPaper();
                wallPaperView.resumeDraw();
            } else {
                wallPaperView.pauseDraw();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The view is told before the framework call, while the surface is still valid, so it
            // can stop drawing before the surface is torn down.
            wallPaperView.surfaceDestroyed(holder);
            super.onSurfaceDestroyed(holder);
        }
    }
}
