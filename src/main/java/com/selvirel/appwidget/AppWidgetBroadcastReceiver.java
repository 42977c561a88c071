/*
 * Handles two broadcast actions for the weather widget: one removes a video from the cached widget
 * list by its id, the other redraws all widgets and shows a success toast after pinning. Other
 * actions are ignored.
 */
package com.selvirel.appwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvirel.share.util.ToastUtil;

public class AppWidgetBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_OPEN_VIDEO = "com.appwidget.action.openvideo";
    public static final String ACTION_PIN_WIDGET = "com.android.appwidget.pin";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case ACTION_OPEN_VIDEO:
                String videoId = intent.getStringExtra("extra_news_video_id");
                // deleteVideo refreshes the widgets itself when the id is found, so no refresh is
                // needed here.
                AppWidgetVideoModelsManager.getInstance().deleteVideo(videoId);
                break;
            case ACTION_PIN_WIDGET:
                WeatherAppWidgetProvider.updateAllWidgets(context);
                ToastUtil.showToast("设置成功");
                break;
            default:
                break;
        }
    }
}
