/*
 * Fuller header than WeatherFutureHeadWeather: besides temperature, condition text and icon, it
 * shows humidity and wind, and its publish line holds only the date and a fixed suffix. setData
 * stores the day and date and redraws; updateView is a no-op until a day is set.
 */
package com.selvirel.video.weather.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.weather.model.WeatherDay;
import com.selvirel.video.weather.R;

public class WeatherFutureSimpleHeadWeather extends RelativeLayout {

    String publishDate;
    SimpleDraweeView iv_cloud;
    TextView tv_cloud;
    TextView tv_temperature;
    TextView tv_time;
    TextView tv_humidity;
    TextView tv_wind;

    WeatherDay weatherDay;

    public WeatherFutureSimpleHeadWeather(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates the same layout as WeatherFutureHeadWeather, which looks up only four of the
        // six views found here.
        LayoutInflater.from(getContext()).inflate(R.layout.vg_weatherfuture_headweather_simple, this, true);
        tv_temperature = findViewById(R.id.tv_temperature);
        iv_cloud = findViewById(R.id.iv_cloud);
        tv_cloud = findViewById(R.id.tv_cloud);
        tv_time = findViewById(R.id.tv_time);
        tv_humidity = findViewById(R.id.tv_humidity);
        tv_wind = findViewById(R.id.tv_wind);
        // Returns at once during construction, since no day has been set yet.
        updateView();
    }

    private void updateView() {
        if (weatherDay == null) return;
        tv_temperature.setText(weatherDay.getSmartTemperature());
        tv_cloud.setText(weatherDay.getSmartText());
        String iconUrl = weatherDay.getSmartIcon();
        // A null or empty icon URL skips setImageURI, so the image shown before stays in place.
        if (!TextUtils.isEmpty(iconUrl)) {
            iv_cloud.setImageURI(iconUrl);
        }
        tv_time.setText(publishDate + "发布");
        // Humidity gets a fixed label in front and a percent sign after it, so 65 is shown as the
        // label followed by "65%".
        tv_humidity.setText("湿度 " + weatherDay.getHumidity() + "%");
        // Wind direction text comes first, then the level text, joined by one space.
        tv_wind.setText(weatherDay.getWindDesc() + " " + weatherDay.getWindLevelDesc());
    }

    public void setData(WeatherDay weatherDay, String date) {
        this.weatherDay = weatherDay;
        this.publishDate = date;
        updateView();
    }
}
