/*
 * Picks which configured widget ad to show next and supplies its image from a local file cache.
 * loadNextAd reads the ad list from AdMenusConfig, derives a slot from a counter stored in MMKV
 * and passes that ad to loadAdBitmap. loadAdBitmap decodes the file that getCachePath names, and
 * the counter advances only when that decode succeeds, so a missing or broken image keeps the same
 * slot for the next call. A missing or undecodable file starts a background download into the same
 * path, and the image becomes usable on a later call.
 */
package com.selvirel.appwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.norvarel.framework.core.utils.MmkvUtil;
import com.selvirel.fidu.FiDu;
import com.selvirel.fidu.FiDuCallback;
import com.selvirel.sdk.config.AdMenusConfig;
import com.selvirel.sdk.config.model.AppWidgetAdConfigs;
import com.selvirel.util.BitmapUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

public class AppWidgetAdModelManager {

    private AppWidgetAdModelManager() {
    }

    public static AppWidgetAdModelManager getInstance() {
        return AppWidgetAdModelManager.SingletonInstance.instance;
    }

    @Nullable
    public AppWidgetAdConfigs.AppWidgetAdConfig loadNextAd() {
        AppWidgetAdConfigs config = AdMenusConfig.getInstance().getAppWidgetAdConfigs();
        if (config == null) {
            return null;
        }
        ArrayList<AppWidgetAdConfigs.AppWidgetAdConfig> adList = config.getConfigs();
        if (adList == null || adList.size() == 0) {
            return null;
        }
        // 存储的下标一直递增,取模后轮换广告
        int adIndex = getAdIndex() % adList.size();
        AppWidgetAdConfigs.AppWidgetAdConfig nextAd;
        // The ad after the stored slot is used, wrapping to the first. With 3 ads and stored index
        // 4, adIndex is 1 and the ad at 2 is returned; with stored index 5, adIndex is 2, 3 >= 3,
        // and the ad at 0 is returned.
        if (adIndex + 1 >= adList.size()) {
            nextAd = adList.get(0);
        } else {
            nextAd = adList.get(adIndex + 1);
        }
        Bitmap bitmap = loadAdBitmap(nextAd);
        if (bitmap == null) {
            return null;
        }
        // The bitmap is stored on the config object itself, so it reaches whoever holds that
        // config.
        nextAd.bitmap = bitmap;
        return nextAd;
    }

    private Bitmap loadAdBitmap(AppWidgetAdConfigs.AppWidgetAdConfig ad) {
        if (ad == null) {
            return null;
        }
        String cachePath = getCachePath(ad.img);
        if (!new File(cachePath).exists()) {
            redownloadAd(ad.img);
            return null;
        }
        // The cached file is decoded against a 56dp square target size.
        int ivSize = DensityUtil.dp2px(56);
        Bitmap bitmap = BitmapUtil.decodeSampledBitmap(cachePath, ivSize, ivSize);
        if (bitmap == null) {
            redownloadAd(ad.img);
        } else {
            // The counter moves only after a decode succeeds, so a failed ad is tried again on the
            // next call instead of being skipped.
            incrementAdIndex();
        }
        return bitmap;
    }

    private int getAdIndex() {
        return MmkvUtil.getInstance().getInt("weather", "key_app_widget_ad_index", 0);
    }

    private void incrementAdIndex() {
        int adIndex = MmkvUtil.getInstance().getInt("weather", "key_app_widget_ad_index", 0);
        MmkvUtil.getInstance().putInt("weather", "key_app_widget_ad_index", adIndex + 1);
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
        // The file name is the URL's String.hashCode in decimal, so one URL always maps to one
        // file; the name can be negative, e.g. "-123".
        String cachePath = new File(dir, imgUrl.hashCode()+"").getAbsolutePath();
        return cachePath;
    }

    private void redownloadAd(String imgUrl) {
        String cachePath = getCachePath(imgUrl);
        if (TextUtils.isEmpty(cachePath)) {
            return;
        }
        File file = new File(cachePath);
        try {
            // Any old file at this path is removed before the download targets it.
            file.delete();
        } catch (Exception e) {

        }
        // The callbacks are empty: the result is only noticed when a later call finds the file at
        // cachePath.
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
        private static final AppWidgetAdModelManager instance = new AppWidgetAdModelManager();
    }

}
