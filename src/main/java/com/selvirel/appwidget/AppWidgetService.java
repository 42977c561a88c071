/*
 * Keeps the widgets updating by listening for the once-a-minute time tick and refreshing all
 * widgets on each tick. The static helpers start and stop the service and swallow any failure; the
 * receiver is registered from onCreate until onDestroy.
 */
package com.selvirel.appwidget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class AppWidgetService extends Service {

    public static Intent startWidgetService(Context context) {
        Intent intent = new Intent(context, AppWidgetService.class);
        try {
            context.startService(intent);
        } catch (Throwable e) {

        }
        return intent;
    }

    public static void stopWidgetService(Context context) {
        try {
            context.stopService(new Intent(context, AppWidgetService.class));
        } catch (Throwable e) {

        }
    }

    /**
     * ACTION_TIME_TICK matches neither case in the parent's onReceive, so only the widget refresh
     * does any work here.
     */
    AppWidgetBroadcastReceiver timeTickReceiver = new AppWidgetBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            WeatherWidgetManager.getInstance().refreshWidgets(context);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed, which registers the tick
        // receiver again.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter timeTickfilter = new IntentFilter();
        timeTickfilter.addAction(Intent.ACTION_TIME_TICK);
        // Registered at runtime because ACTION_TIME_TICK is not delivered to receivers declared in
        // the manifest.
        registerReceiver(timeTickReceiver, timeTickfilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(timeTickReceiver);
        super.onDestroy();
    }

}
