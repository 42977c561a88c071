/*
 * Card showing one day's humidity, wind level and wind direction on a white background with 8dp
 * rounded corners. setData stores the day and redraws; updateView does nothing while no day is
 * set.
 */
package com.selvirel.video.weather.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.noober.background.drawable.DrawableCreator;
import com.noober.background.view.BLLinearLayout;
import com.selvirel.sdk.weather.model.WeatherDay;
import com.selvirel.util.DensityUtil;
import com.selvirel.video.weather.R;

public class WeatherFutureGrid extends BLLinearLayout {

    WeatherDay weatherDay;

    TextView tv_humidity;
    TextView tv_windlevel;
    TextView tv_wind_ori;

    public WeatherFutureGrid(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.vg_weather_future_grid_simple, this, true);
        int radius = DensityUtil.dp2px(8f);
        setOrientation(VERTICAL);
        Drawable drawable = new DrawableCreator.Builder().setSolidColor(Color.WHITE).setCornersRadius(radius).build();
        setBackground(drawable);
        tv_humidity = findViewById(R.id.tv_humidity);
        tv_windlevel = findViewById(R.id.tv_windlevel);
        tv_wind_ori = findViewById(R.id.tv_wind_ori);
        // weatherDay is still null during construction, so this returns at once; the texts are
        // filled by setData.
        updateView();
    }

    public void setData(WeatherDay weatherDay) {
        this.weatherDay = weatherDay;
        updateView();
    }

    private void updateView() {
        if (weatherDay == null) return;
        // Humidity is shown with a percent sign appended, so 65 becomes "65%".
        tv_humidity.setText(weatherDay.getHumidity() + "%");
        tv_windlevel.setText(weatherDay.getWindLevelDesc());
        tv_wind_ori.setText(weatherDay.getWindDesc());
    }
}
