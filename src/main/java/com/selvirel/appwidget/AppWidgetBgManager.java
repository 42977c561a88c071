/*
 * Produces the widget's weather background: it looks up the image URL for a weather code, reads
 * the image from the same appwidget_cache directory that the ad images use, then crops it and
 * rounds its corners. A missing file starts a background download and gives a null result, so the
 * image appears on a later refresh once the download has written it.
 */
package com.selvirel.appwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.selvirel.fidu.FiDu;
import com.selvirel.fidu.FiDuCallback;
import com.selvirel.sdk.weather.WeatherBgHelper;
import com.selvirel.util.BitmapUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;

import java.io.File;

import okhttp3.Request;
import okhttp3.Response;

public class AppWidgetBgManager {

    private AppWidgetBgManager() {
    }

    public static AppWidgetBgManager getInstance() {
        return AppWidgetBgManager.SingletonInstance.instance;
    }

    @Nullable
    public Bitmap getWeatherBackground(int weatherCode) {
        // Checked first because getCachePath needs the application context to find the files
        // directory.
        if (ContextUtil.getContext() == null) {
            return null;
        }

        String bgUrl = WeatherBgHelper.getBgUrl(weatherCode);
        String cachePath = getCachePath(bgUrl);
        if (!new File(cachePath).exists()) {
            redownloadBackground(bgUrl);
            return null;
        }
        Bitmap rawBitmap = BitmapFactory.decodeFile(cachePath);
        if (rawBitmap == null) {
            return null;
        }
        // 截取上部分
        Bitmap cutBitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(), DensityUtil.dp2px(140));

        // Corners are rounded with an 8dp radius; a null result deletes the cached file and
        // downloads it again.
        Bitmap resultBitmap = BitmapUtil.toRoundCorner(cutBitmap, DensityUtil.dp2px(8));
        if (resultBitmap == null) {
            redownloadBackground(bgUrl);
        }
        return resultBitmap;
    }

    private String getCachePath(String imgUrl) {
        Context appContext = ContextUtil.getContext();
        if (appContext == null) {
            return null;
        }
        String cacheDir = appContext.getFilesDir().getPath();
        File dir = new File(cacheDir, "appwidget_cache");
        try {
            dir.mkdirs();
        } catch (Exception e) {

        }
        // Same naming as for ads: the URL's hashCode in decimal under appwidget_cache, so an ad
        // and a background with the same URL share one file.
        String cachePath = new File(dir, imgUrl.hashCode()+"").getAbsolutePath();
        return cachePath;
    }

    private void redownloadBackground(String imgUrl) {
        String cachePath = getCachePath(imgUrl);
        if (TextUtils.isEmpty(cachePath)) {
            return;
        }
        File file = new File(cachePath);
        try {
            file.delete();
        } catch (Exception e) {

        }
        // The download callbacks do nothing; success is only noticed when a later call finds the
        // file.
        FiDu.getInstance().download(imgUrl, cachePath, new FiDuCallback() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response) {

            }
        });
    }

    private static class SingletonInstance {
        private static final AppWidgetBgManager instance = new AppWidgetBgManager();
    }

}
