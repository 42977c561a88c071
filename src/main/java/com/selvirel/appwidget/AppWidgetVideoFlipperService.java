/*
 * Supplies the rows of the widget's video flipper. The factory reloads at most three cached videos
 * from AppWidgetVideoModelsManager when it is created and whenever the widget host reports a data
 * change, and it builds one row per video. Each row carries its video id as a fill-in intent that
 * completes the pending intent template that AppWidgetView sets on the flipper.
 */
package com.selvirel.appwidget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.selvirel.sdk.weather.model.AppWidgetVideoItemModel;
import com.selvirel.video.weather.R;

import java.util.List;

public class AppWidgetVideoFlipperService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new AppWidgetVideoRemoteViewsFactory(this, intent);
    }

    class AppWidgetVideoRemoteViewsFactory implements RemoteViewsFactory {

        List<AppWidgetVideoItemModel> videoItems;

        public AppWidgetVideoRemoteViewsFactory(Context context, Intent intent) {
        }

        @Override
        public void onCreate() {
            Log.i("WY_WIDGET", "AppWidgetVideoFlipperService onCreate");
            // loadVideoItems may start a network fetch, and it returns null when nothing is
            // cached, which getCount treats as zero rows.
            videoItems = AppWidgetVideoModelsManager.getInstance().loadVideoItems();
        }

        @Override
        public void onDataSetChanged() {
            videoItems = AppWidgetVideoModelsManager.getInstance().loadVideoItems();
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public int getCount() {
            return videoItems == null ? 0 : videoItems.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.weather_app_widget_video_item);
            remoteViews.setTextViewText(R.id.tv_des, videoItems.get(position).title);
            Intent fillInIntent = new Intent();
            // On click this extra is merged into the template intent, so the opened screen
            // receives this row's id.
            fillInIntent.putExtra("extra_news_video_id", videoItems.get(position).id);
            // The icon and the title both open the same video.
            remoteViews.setOnClickFillInIntent(R.id.iv_icon, fillInIntent);
            remoteViews.setOnClickFillInIntent(R.id.tv_des, fillInIntent);
            Log.i("WY_WIDGET", "video item:" + videoItems.get(position).title);
            return remoteViews;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, matching hasStableIds returning false.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
