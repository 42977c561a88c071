/*
 * Fills the weather widget's RemoteViews from the managers in this package. refreshWidget loads
 * the weather model and sets the text fields, then binds the video flipper, the rotating ad and
 * the background, in that order. Each binder pulls its own data, and a missing piece leaves its
 * views as they were.
 */
package com.selvirel.appwidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.selvirel.sdk.config.model.AppWidgetAdConfigs;
import com.selvirel.sdk.weather.model.AppWidgetVideoItemModel;
import com.selvirel.video.qkdbase.activity.WebActivity;
import com.selvirel.video.weather.R;

import java.util.List;

/**
 * app桌面小组件的视图管理类
 */
public class AppWidgetView extends RemoteViews {

    private Context context;

    public AppWidgetView(Context context) {
        super(context.getPackageName(), R.layout.weather_app_widget);
        this.context = context;
    }

    public void refreshWidget() {
        AppWidgetModel widgetModel = AppWidgetModelManager.getInstance().loadWidgetModel();
        Log.i("WY_WIDGET", "widgetModel:" + widgetModel);
        if (widgetModel == null) {
            // No model means that no view is set at all, not even a placeholder.
            return;
        }
        Log.i("WY_WIDGET", "widgetModel:" + widgetModel.temp);
        // temp arrives as a plain number string, so "23" shows as "23°".
        setTextViewText(R.id.tv_temp, widgetModel.temp + "°");
        setTextViewText(R.id.tv_weather_des, widgetModel.weatherDes);
        setTextViewText(R.id.tv_aqi, "AQI  " + widgetModel.aqi);
        setTextViewText(R.id.tv_wind_des, widgetModel.windDes + " " + widgetModel.windLevel);
        setTextViewText(R.id.tv_location, widgetModel.position);
        setViewVisibility(R.id.iv_location, widgetModel.isFromLocating ? View.VISIBLE : View.GONE);
        bindVideoList(widgetModel.videoItemModels);
        bindAd();
        bindBackground(widgetModel);
    }

    /**
     * With no videos the flipper and the large background are hidden and the small background is
     * shown; with videos it is the reverse. bindBackground gives both backgrounds the same bitmap,
     * so either layout has an image.
     */
    private void bindVideoList(List<AppWidgetVideoItemModel> videoItemModels) {
        if (videoItemModels == null || videoItemModels.size() == 0) {
            setViewVisibility(R.id.video_viewflipper, View.GONE);
            setViewVisibility(R.id.iv_bg_large, View.GONE);
            setViewVisibility(R.id.iv_bg_large_overlay, View.GONE);
            setViewVisibility(R.id.iv_bg_small, View.VISIBLE);
            setViewVisibility(R.id.iv_bg_small_overlay, View.VISIBLE);
            Log.i("WY_WIDGET", "video no data");
            return;
        }
        setViewVisibility(R.id.video_viewflipper, View.VISIBLE);
        setViewVisibility(R.id.iv_bg_large, View.VISIBLE);
        setViewVisibility(R.id.iv_bg_large_overlay, View.VISIBLE);
        setViewVisibility(R.id.iv_bg_small, View.GONE);
        setViewVisibility(R.id.iv_bg_small_overlay, View.GONE);
        // The flipper's rows come from AppWidgetVideoFlipperService through this adapter intent.
        Intent videoFlipperIntent = new Intent(context, AppWidgetVideoFlipperService.class);
        setRemoteAdapter(R.id.video_viewflipper,
                videoFlipperIntent);
        try {
            // The detail activity is looked up by name at runtime; if the class cannot be loaded,
            // the error is logged and no click template is set, so the rows open nothing.
            Intent intent = new Intent(context, Class.forName("com.selvirel.video.qkdcontent.view.activity.VideoDetailActivity"));
            intent.putExtra("extra_news_id_only", true);
            intent.putExtra("extra_news_from", 40);
            // bindAd also uses request code 0, but the two intents target different activities, so
            // they give separate PendingIntents; FLAG_UPDATE_CURRENT replaces the extras of an
            // existing one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            setPendingIntentTemplate(R.id.video_viewflipper, pendingIntent);
        } catch (Exception e) {
            Log.i("WY_WIDGET", e.toString());
        }

    }

    private void bindAd() {
        // Each call moves the ad rotation on when the image decodes, so every refresh can show the
        // next ad.
        AppWidgetAdConfigs.AppWidgetAdConfig adConfig = AppWidgetAdModelManager.getInstance().loadNextAd();
        if (adConfig == null || adConfig.bitmap == null) {
            // Without a ready ad, the ad view keeps its previous image and click.
            return;
        }
        setImageViewBitmap(R.id.iv_ad, adConfig.bitmap);
        Intent intent = new Intent(this.context, WebActivity.class);
        intent.putExtra("extra_web_url", adConfig.h5);
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.iv_ad, pendingIntent);
    }

    private void bindBackground(AppWidgetModel widgetModel) {
        if (widgetModel == null) {
            return;
        }
        Bitmap bitmap = AppWidgetBgManager.getInstance().getWeatherBackground(widgetModel.weatherCode);
        if (bitmap == null) {
            return;
        }
        setImageViewBitmap(R.id.iv_bg_small, bitmap);
        setImageViewBitmap(R.id.iv_bg_large, bitmap);
    }

}
