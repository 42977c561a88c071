/*
 * Shows the forecast for today and tomorrow side by side and opens the detailed forecast page for
 * a tapped day. bindData finds the first entry marked as today and binds it and the next entry to
 * the two day views. On a tap, that view's stored list index goes into the route bundle together
 * with the focused city's district code. Routing goes through a fragment container unless the
 * bottom tabs hold their own page for it. Creation and each tap are reported as statistics events.
 */
package com.selvirel.video.weather.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.noober.background.drawable.DrawableCreator;
import com.selvirel.sdk.weather.model.WeatherDay;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.util.ResourceUtil;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;

import java.util.List;

import statistic.report.ReportUtil;

public class WeatherTodayTomorrowView extends LinearLayout {

    private WeatherOneDayView mTodayWeather, mTomorrowWeather;

    public WeatherTodayTomorrowView(Context context) {
        this(context, null);
    }

    public WeatherTodayTomorrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherTodayTomorrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.weather_view_today_tomorrow, this);
        setOrientation(HORIZONTAL);
        mTodayWeather = findViewById(R.id.viewToday);
        mTomorrowWeather = findViewById(R.id.viewTomorrow);
        // Only the dark theme gets a translucent black background with corners rounded by 8 dp.
        if (ResourceUtil.getBooleanAttr(getContext(), R.attr.weather_theme_dark)) {
            float roundRadius = ScreenUtil.dip2px(8.0F);
            Drawable drawableCreator = new DrawableCreator.Builder()
                    .setCornersRadius(roundRadius)
                    .setSolidColor(ContextCompat.getColor(getContext(), R.color.black_35))
                    .build();
            setBackground(drawableCreator);
        }
        // Each listener reads the index when tapped, so it uses the latest bindData.
        mTodayWeather.setOnClickListener(v -> toWeatherMore(mTodayWeather.getIndexOf15Days()));
        mTomorrowWeather.setOnClickListener(v -> toWeatherMore(mTomorrowWeather.getIndexOf15Days()));
        ReportUtil.create(4025).put("action", "3").report();
    }

    private void toWeatherMore(int position) {
        // A day view that was never bound reports -1, so a tap on it does nothing.
        if (position < 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", "weather_more");
        bundle.putString("key_jump2_district_code", WeatherCityManager.getInstance().getFocusCity().districtCode);
        bundle.putInt("key_jump2_position", position);
        bundle.putBoolean("extra_task_video", true);

        if (BottomTabManager.getInstance().getBottomTabItem("weather_more") == null) {
            //无独立 TAB 页面时。走 Fragment 容器包装。
            bundle.putString("fragment_route", "qkan://app/fragment/weather_fragment_more");
            Router.build("qkan://app/fragment_container")
                    .with(bundle)
                    .go(getContext());
        } else {
            RouterUtil.startMain(ContextUtil.getContext(), bundle);
        }

        // List index 0 reports type 1, and any other index reports type 2.
        String position2 = position == 0 ? "1" : "2";
        ReportUtil.create(4025)
                .put("type", position2)
                .put("action", "4")
                .report();
    }

    public void bindData(List<WeatherDay> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // The loop stops at the first entry marked as today. If there is none, neither view is
        // bound and both keep their earlier state.
        for (int i = 0; i < data.size(); i++) {
            WeatherDay weatherDay = data.get(i);
            if (weatherDay.isToday()) {
                mTodayWeather.bindData(weatherDay, i);
                // Tomorrow is just the entry after today. With 3 entries and today at index 1,
                // tomorrow binds index 2. With today at index 2, i becomes 3 and fails the bound
                // check, so the tomorrow view and the divider are hidden.
                i++;
                if (i < data.size()) {
                    mTomorrowWeather.bindData(data.get(i), i);
                    findViewById(R.id.divider).setVisibility(VISIBLE);
                } else {
                    findViewById(R.id.divider).setVisibility(GONE);
                    mTomorrowWeather.setVisibility(GONE);
                }
                break;
            }
        }
    }
}
