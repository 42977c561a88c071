/*
 * Shows one day of forecast (icon, weekday, description and temperature) in an inflated layout and
 * remembers that day's index in its source list. bindData fills the child views through chained
 * setters that skip ids the layout lacks, then makes the view visible.
 */
package com.selvirel.video.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.weather.model.WeatherDay;
import com.selvirel.video.weather.R;

public class WeatherOneDayView extends RelativeLayout {

    /**
     * Stays -1 until bindData gets data, and callers treat a negative index as meaning no day is
     * bound.
     */
    private int mIndexOf15Days = -1;

    public int getIndexOf15Days() {
        return mIndexOf15Days;
    }

    public WeatherOneDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WeatherOneDayView(Context context) {
        this(context, null);
    }

    public WeatherOneDayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        inflate(getContext(), R.layout.weather_view_one_day, this);
    }

    public void bindData(WeatherDay data, int position) {
        // Null data leaves the earlier content and index unchanged.
        if (data == null) {
            return;
        }
        mIndexOf15Days = position;
        setImage(R.id.ivWeather, data.getSmartIcon())
                .setText(R.id.tvDay, data.getSmartWeek())
                .setText(R.id.tvWeather, data.getSmartText())
                .setText(R.id.tvTemperature, data.getRandomTemperature());
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    private WeatherOneDayView setText(@IdRes int id, CharSequence text) {
        TextView tvView = getView(id);
        if (tvView != null) {
            tvView.setText(text);
        }
        return this;
    }

    private WeatherOneDayView setImage(@IdRes int id, String url) {
        SimpleDraweeView draweeView = getView(id);
        if (draweeView != null) {
            draweeView.setImageURI(url);
        }
        return this;
    }

    /**
     * The generic return lets each setter get the view type it needs without a cast, and a wrong
     * type fails with ClassCastException at the assignment.
     */
    private <T extends View> T getView(@IdRes int id) {
        return findViewById(id);
    }
}
