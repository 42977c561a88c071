/*
 * Shows the first weather alert of a list in a small rounded, translucent bar, and hides the bar
 * when there are no alerts. setData is the entry point: it sets visibility, sends an exposure
 * report, stores the list and fills the icon and text from its first element. A tap on the bar
 * passes the whole stored list on through Router and sends a click report.
 */
package com.selvirel.video.weather.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.noober.background.drawable.DrawableCreator;
import com.selvirel.sdk.weather.model.WeatherAlert;
import com.selvirel.util.DensityUtil;
import com.selvirel.video.weather.R;

import java.util.List;

import statistic.report.ReportUtil;

public class WeatherAlertView extends RelativeLayout implements View.OnClickListener {

    private SimpleDraweeView iv_alert;
    private TextView tv_alert;

    /**
     * Holds the list last passed to setData with at least one element; a null or empty list
     * returns before this field is assigned, so the earlier value stays.
     */
    List<WeatherAlert> weatherAlerts;

    public WeatherAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.vg_weather_alert, this, true);
        int radius = DensityUtil.dp2px(4f);
        // Rounded background with 4dp corners; the radius is converted to pixels with DensityUtil
        // before it reaches the builder.
        Drawable drawable = new DrawableCreator.Builder().setSolidColor(Color.parseColor("#33000000")).setCornersRadius(radius).build();
        setBackground(drawable);
        iv_alert = findViewById(R.id.iv_alert);
        tv_alert = findViewById(R.id.tv_alert);
        // The whole bar is the click target, not only the icon or the text.
        setOnClickListener(this);
    }

    private void reportExpose() {
        ReportUtil.create(4035).put("page", "weather_alert").put("action", "3").report();
    }

    private void reportClick() {
        ReportUtil.create(4035).put("page", "weather_alert").put("action", "4").report();
    }

    @Override
    public void onClick(View v) {
        // The full list goes along under key_data, not only the alert on display; the click report
        // is sent after the route call.
        Router.build("qkan://app/weather_activity_alert")
                .with("key_data", weatherAlerts)
                .go(getContext());
        reportClick();
    }

    public void setData(List<WeatherAlert> weatherAlerts) {
        if (weatherAlerts == null || weatherAlerts.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Each setData call with alerts sends another exposure report, so repeated updates are
        // reported repeatedly.
        reportExpose();
        this.weatherAlerts = weatherAlerts;
        updateView();
    }

    private void updateView() {
        // Only the first alert is shown; setData has already checked that the list is non-empty.
        WeatherAlert weatherAlert = weatherAlerts.get(0);
        iv_alert.setImageURI(weatherAlert.getAlertIcon(getContext()));
        tv_alert.setText(weatherAlert.getAlertTitleAndDes());
    }
}
