/*
 * Lists weather alerts vertically, filling each row with an alert's title, time, description and
 * icon. setData replaces the shown list in place and ignores null or empty input.
 */
package com.selvirel.video.weather.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.weather.model.WeatherAlert;
import com.selvirel.video.weather.R;

import java.util.List;

public class WeatherAlertListView extends RecyclerView {

    private BaseQuickAdapter<WeatherAlert, BaseViewHolder> adapter;

    public WeatherAlertListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherAlertListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        // convert runs for each row being bound and fills its views from one WeatherAlert.
        adapter = new BaseQuickAdapter<WeatherAlert, BaseViewHolder>(R.layout.item_weather_alert) {
            @Override
            protected void convert(BaseViewHolder helper, WeatherAlert item) {
                helper.setText(R.id.tv_alert_title, item.getAlertTitle());
                helper.setText(R.id.tv_alert_time, item.getAlertTime());
                helper.setText(R.id.tv_alert_des, item.getDescription());
                SimpleDraweeView image = helper.getView(R.id.iv_alert_icon);
                // The icon source is resolved for each row using the view's context and is loaded
                // by the Fresco image view.
                image.setImageURI(item.getAlertIcon(WeatherAlertListView.this.getContext()));
            }
        };
        setAdapter(adapter);
    }

    public void setData(List<WeatherAlert> data) {
        // Null or empty input returns early, so the previous alerts stay on screen.
        if (null == data || data.size() <= 0) {
            return;
        }
        // The adapter's own list is cleared and refilled rather than replaced, then a full refresh
        // rebinds every row.
        adapter.getData().clear();
        adapter.getData().addAll(data);
        adapter.notifyDataSetChanged();
    }
}
