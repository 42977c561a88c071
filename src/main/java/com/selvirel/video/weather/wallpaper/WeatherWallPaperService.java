/*
 * Supplies the live-wallpaper engine, whose engine creates a WeatherWallPaperView to draw. A
 * refresh sends surfaceChanged to that view with format -1 and the view's current width and
 * height, then resumes drawing; nothing happens before the view exists.
 */
package com.selvirel.video.weather.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.support.annotation.NonNull;

import com.selvirel.video.qkdbase.wallpaper.core.BaseWallPaperService;
import com.selvirel.video.qkdbase.wallpaper.core.IWallPaperView;

public class WeatherWallPaperService extends BaseWallPaperService {
    @Override
    public Engine onCreateEngine() {
        return new WeatherWallPagerEngine();
    }

    public class WeatherWallPagerEngine extends BaseWallPagerEngine {
        @Override
        protected void refreshWallPaper() {
            if (wallPaperView != null) {
                wallPaperView.surfaceChanged(surfaceHolder, -1, wallPaperView.getPaperViewWidth(), wallPaperView.getPaperViewHeight());

                // A hidden wallpaper still gets the size update but does not resume drawing.
                if (this.isVisible()) {
                    wallPaperView.resumeDraw();
                }
            }
        }

        @NonNull
        @Override
        protected IWallPaperView createWallPaperView(Engine engine, Context context) {
            return new WeatherWallPaperView(engine, context);
        }
    }
}
