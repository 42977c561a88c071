/*
 * Decides whether to offer the weather live wallpaper, starts setting it, and caches a preview
 * image in the app's external pictures directory. shouldSetWallPaper must run first because it
 * resolves the wallpaper service class by name, and setWallPaper needs that class. Each start
 * records the time in preferences, so later instances wait out the A/B cycle length in days. The
 * start and a successful result are each reported as event 4056.
 */
package com.selvirel.video.qkdbase.wallpaper.strategy;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.norvarel.framework.core.thread.UIPoolManager;
import com.norvarel.qu.open.mdownload.real.IDownCallback;
import com.norvarel.qu.open.mdownload.real.QDown;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.wallpaper.IWallpaperSetStrategy;
import com.selvirel.video.qkdbase.wallpaper.core.BaseWallPaperService;
import com.selvirel.video.qkdbase.wallpaper.core.LoadWallPaperPreImgListener;
import com.selvirel.video.qkdbase.wallpaper.core.WallPaperSettingAction;
import com.selvirel.video.qkdbase.wallpaper.core.WallPaperUtil;

import java.io.File;

import statistic.report.ReportUtil;

public class WeatherWallPaperSetStrategy implements IWallpaperSetStrategy {

    public static final String KEY_LAST_SET_TIME = "key_save_weather_wall_paper_last_time";
    public static final String IMAGE_URL = "http://static.example/image/2020/12/29/5feb05051825f.png";
    public static final String PREVIEW_FILE_PATH = ContextUtil.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "weather_preview_img.png";


    /**
     * Read once at construction, with -1 meaning never set; setWallPaper stores the new time in
     * preferences but does not update this field.
     */
    private long lastSetTime = SpUtil.getLong(KEY_LAST_SET_TIME, -1L);
    private int cycleDays = AbTestManager.getInstance().getWeatherWallPaperCycleDays();
    private Class<? extends BaseWallPaperService> serviceClass;

    /**
     * Set by the first call that passes the support check and never cleared in this class, so
     * later calls on the same instance return false.
     */
    private boolean isSetting;

    /**
     * Starts the preview download early when the file is missing; the null listener means nothing
     * is notified.
     */
    public WeatherWallPaperSetStrategy() {
        loadPreviewImage(null);
    }

    public static boolean hasPreviewFile() {
        return new File(PREVIEW_FILE_PATH).exists();
    }

    /**
     * When the file exists, it is decoded synchronously for the listener and its absolute path is
     * returned. Otherwise the method returns what callAsync returns and notifies the listener on
     * the UI thread when the download ends.
     */
    public static String loadPreviewImage(LoadWallPaperPreImgListener listener) {
        File file = new File(PREVIEW_FILE_PATH);
        if (file.exists()) {
            if (listener != null) {
                listener.onLoaded(BitmapFactory.decodeFile(file.getAbsolutePath()));
            }
            return file.getAbsolutePath();
        }
        return QDown.with(IMAGE_URL, PREVIEW_FILE_PATH).callAsync(new IDownCallback() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onFailed(Throwable throwable) {
                if (listener != null) {
                    UIPoolManager.runOnUi(() -> listener.onFailed());
                }
            }

            @Override
            public void onProgress(long percent, long total) {

            }

            @Override
            public void onSuccess(String path) {
                if (listener != null) {
                    UIPoolManager.runOnUi(() -> {
                        File file = new File(path);
                        // The downloaded file is checked again before decoding.
                        if (listener != null && file.exists()) {
                            listener.onLoaded(BitmapFactory.decodeFile(path));
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean shouldSetWallPaper() {
        if (!WallPaperUtil.isSupported()) {
            return false;
        }
        if (isSetting) {
            return false;
        }
        isSetting = true;
        boolean weatherWallPaperSwitch = false;
        boolean systemSettingsSupport = false;
        boolean willBackgroundAlive = true;
        try {
            weatherWallPaperSwitch = AbTestManager.getInstance().isWeatherWallPaperEnabled();
            systemSettingsSupport = WallPaperUtil.isSystemSettingsSupported();
            // A missing class is logged and leaves serviceClass null, so the method returns false.
            // If isServiceAlive throws, willBackgroundAlive stays true and the result is also
            // false.
            serviceClass = (Class<? extends BaseWallPaperService>) Class.forName("com.selvirel.video.weather.wallpaper.WeatherWallPaperService");
            willBackgroundAlive = WallPaperUtil.isServiceAlive(serviceClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e("WeatherWallPaper", "shouldSetWallPaper: the Service class is not found");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (serviceClass == null) {
            return false;
        }
        // All three must hold: the switch is on, system settings support it, and the service is
        // not already alive. Example: cycleDays 3 gives 3 * 86,400,000 = 259,200,000 ms, so a
        // wallpaper set two days ago returns false; abs also covers a clock moved backwards.
        if (weatherWallPaperSwitch & systemSettingsSupport & !willBackgroundAlive) {
            // skip while the last setting is still within the cycle (in days)
            if (lastSetTime > 0 && Math.abs(System.currentTimeMillis() - lastSetTime) < cycleDays * 1000L * 60 * 60 * 24) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setWallPaper(Activity activity, int scene) {
        if (activity == null || serviceClass == null) {
            return false;
        }
        // The action runs synchronously before the time is saved and action 0 is reported; true is
        // returned whatever the action's outcome.
        new WallPaperSettingAction(activity, scene, serviceClass).run();
        SpUtil.putLong(KEY_LAST_SET_TIME, System.currentTimeMillis());
        ReportUtil.create(4056)
                .put("action", "0")
                .put("from", "0")
                .report();
        return true;
    }

    /**
     * Only success is reported, as action 1 with type 0.
     */
    @Override
    public void onWallPaperSetResult(boolean isSuccess) {
        if (isSuccess) {
            ReportUtil.create(4056)
                    .put("action", "1")
                    .put("from", "0")
                    .put("type", "0")
                    .report();
        }
    }
}
