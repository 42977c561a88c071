/*
 * Gives the rest of the app one place to refresh the weather widget, check for it and ask the
 * launcher to pin it. Lookups and redraws go to the static helpers of WeatherAppWidgetProvider.
 * Pinning first registers a receiver for the success broadcast on the application context, then
 * calls requestPinAppWidget. The receiver reference is the singleton's only mutable state.
 */
package com.selvirel.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.selvirel.video.qkdbase.permission.rom.RomUtils;
import com.selvirel.video.qkdbase.wallpaper.core.WallPaperUtil;

public class WeatherWidgetManager {

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * object.
     */
    private volatile static WeatherWidgetManager instance;

    /**
     * A non-null value means the pin receiver is already registered, so later pin requests skip
     * registering it again.
     */
    private BroadcastReceiver pinReceiver;

    /**
     * The lock is taken only while the instance is still null, so calls after the first read the
     * field without synchronizing.
     */
    public static WeatherWidgetManager getInstance() {
        if (instance == null) {
            synchronized (WeatherWidgetManager.class) {
                if (instance == null) {
                    instance = new WeatherWidgetManager();
                }
            }
        }
        return instance;
    }

    private WeatherWidgetManager() {

    }

    public void refreshWidgets(Context context) {
        WeatherAppWidgetProvider.updateAllWidgets(context);
    }

    /**
     * Three checks run in order: API 26 or later, a ROM that RomUtils accepts, then the launcher's
     * own flag. On older APIs the method returns before reaching the API 26 call.
     */
    public boolean isPinSupported(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if (!RomUtils.isSupportedRom()) {
            return false;
        }
        AppWidgetManager appWidgetManager = context.getSystemService(AppWidgetManager.class);
        return appWidgetManager.isRequestPinAppWidgetSupported();
    }

    public boolean hasWidget(Context context) {
        return WeatherAppWidgetProvider.hasWidgets(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void requestPinWidget(Context context) {
        AppWidgetService.startWidgetService(context);
        WeatherAppWidgetProvider.updateAllWidgets(context);
        // Service start and redraw come first, so even an early return below leaves any placed
        // widget freshly drawn.
        if (hasWidget(context)) {
            Log.i("WY_WIDGET", "widget already exist, return");
            return;
        }
        // 已设置为壁纸时 不重复设置
        if (WallPaperUtil.isWallpaperSet()) {
            Log.i("WY_WIDGET", "wallpaper been set, return");
            return;
        }
        boolean supported = isPinSupported(context);
        Log.i("WY_WIDGET", "supported:" + supported);
        if (!supported) {
            return;
        }
        try {
            // The receiver is registered before the request so the "com.android.appwidget.pin"
            // success broadcast is caught. It is registered once and reused by later calls.
            registerPinReceiver(context);
            ComponentName myWidget = new ComponentName(context, WeatherAppWidgetProvider.class);
            Intent callbackIntent = new Intent("com.android.appwidget.pin");
            // Request code 0 with FLAG_UPDATE_CURRENT makes repeated requests reuse one
            // PendingIntent rather than create new ones.
            PendingIntent successCallback = PendingIntent.getBroadcast(context, 0, callbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AppWidgetManager appWidgetManager = context.getSystemService(AppWidgetManager.class);
            // The null extras bundle sends the request without any widget options.
            appWidgetManager.requestPinAppWidget(myWidget, null, successCallback);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Registering on the application context ties the receiver to the process rather than to the
     * calling Activity.
     */
    private void registerPinReceiver(Context context) {
        if (pinReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.appwidget.pin");
        BroadcastReceiver mReceiver = new AppWidgetBroadcastReceiver();
        context.getApplicationContext().registerReceiver(mReceiver, intentFilter);
        // The field is set only after registerReceiver returns. If registration throws, it stays
        // null and the next pin request tries again.
        pinReceiver = mReceiver;
    }

}
