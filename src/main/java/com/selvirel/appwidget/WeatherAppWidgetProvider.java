/*
 * Keeps the home-screen weather widget drawn and tracks when its first instance appears and its
 * last one goes. The system's onUpdate and the static updateAllWidgets both lead to updateWidgets.
 * That method builds a freshly refreshed AppWidgetView for each id, pushes it through
 * AppWidgetManager, and marks the flipper collection's data as changed. onEnabled and onDisabled
 * start or stop AppWidgetService and switch the AppWidgetBroadcastReceiver component on or off
 * together. hasWidgets lets other code ask whether any instance is placed.
 */
package com.selvirel.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.video.weather.R;

import statistic.report.ReportUtil;

public class WeatherAppWidgetProvider extends AppWidgetProvider {

    private static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.i("WY_WIDGET", "updateWidget");
        // When ClickUtil flags this as a fast repeat call, the whole batch is skipped for every
        // id, including ids passed in by the system's onUpdate.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }
        for (int i = 0; i < appWidgetIds.length; ++i) {
            int appWidgetId = appWidgetIds[i];
            // A new view is built and refreshed for each id rather than shared, so each
            // updateAppWidget call gets its own freshly filled content.
            AppWidgetView appWidgetView = new AppWidgetView(context);
            appWidgetView.refreshWidget();
            appWidgetManager.updateAppWidget(appWidgetId, appWidgetView);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            if (manager == null) {
                return;
            }
            // This makes the launcher re-read the flipper's collection items for this id;
            // updateAppWidget alone leaves those items as they were.
            manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.video_viewflipper);
        }
    }


    /**
     * A null context ends the call at once. Any exception during the lookup or the redraw is
     * swallowed, so callers get no signal that the refresh failed.
     */
    protected static void updateAllWidgets(Context context) {
        if (context == null) {
            return;
        }
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return;
            }
            // The component is built from the package name and this class, so only instances of
            // this provider are found.
            ComponentName componentName = new ComponentName(context.getPackageName(), WeatherAppWidgetProvider.class.getName());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            updateWidgets(context, appWidgetManager, appWidgetIds);
        } catch (Exception e) {

        }
    }

    /**
     * Returns false only when the lookup succeeds and finds no ids. A null manager or any
     * exception returns true, so an unknown state is treated as a widget being present.
     */
    protected static boolean hasWidgets(Context context) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null) {
                return true;
            }
            ComponentName componentName = new ComponentName(context.getPackageName(), WeatherAppWidgetProvider.class.getName());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }


    /**
     * Swallows any error thrown while dispatching the broadcast.
     *
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The service is started before each redraw, so the widget's backing work is running
        // whenever the system asks for an update.
        AppWidgetService.startWidgetService(context);
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        // The system calls this when the first instance is placed. It is the counterpart of
        // onDisabled, which runs after the last one is removed.
        AppWidgetService.startWidgetService(context);
        PackageManager pm = context.getPackageManager();
        //设置接收者组件可用
        pm.setComponentEnabledSetting(new ComponentName(context, AppWidgetBroadcastReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // The enable event is reported only here, so it is counted once per first placement, not
        // once per widget.
        reportEnabled();
    }

    @Override
    public void onDisabled(Context context) {
        AppWidgetService.stopWidgetService(context);
        PackageManager pm = context.getPackageManager();
        // With no widget left, the receiver is switched off.
        pm.setComponentEnabledSetting(new ComponentName(context, AppWidgetBroadcastReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Sends event 4070 with page "appwidget" and action "3".
     */
    private void reportEnabled() {
        ReportUtil.create(4070)
                .put("page", "appwidget")
                .put("action", "3")
                .report();
    }
}
