/*
 * Header showing one day's temperature, condition text, condition icon and a publish line. setData
 * stores the day and the publish date string together, then redraws; until then updateView returns
 * early because no day is set.
 */
package com.selvirel.video.weather.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.weather.model.WeatherDay;
import com.selvirel.video.weather.R;

public class WeatherFutureHeadWeather extends FrameLayout {

    String publishDate;
    SimpleDraweeView iv_cloud;
    TextView tv_cloud;
    TextView tv_temperature;
    TextView tv_time;

    WeatherDay weatherDay;

    public WeatherFutureHeadWeather(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.vg_weatherfuture_headweather_simple, this, true);
        tv_temperature = findViewById(R.id.tv_temperature);
        iv_cloud = findViewById(R.id.iv_cloud);
        tv_cloud = findViewById(R.id.tv_cloud);
        tv_time = findViewById(R.id.tv_time);
        updateView();
    }

    private void updateView() {
        // Guards the call from init, which runs before any data has been set.
        if (weatherDay == null) return;
        tv_temperature.setText(weatherDay.getSmartTemperature());
        tv_cloud.setText(weatherDay.getSmartText());
        iv_cloud.setImageURI(weatherDay.getSmartIcon());
        // The publish line is a fixed prefix, the date string as given and a fixed suffix; a null
        // date prints as "null" through string concatenation.
        tv_time.setText("天气随心查 " + publishDate + "发布");
    }

    public void setData(WeatherDay weatherDay, String date) {
        this.weatherDay = weatherDay;
        this.publishDate = date;
        updateView();
    }
}
