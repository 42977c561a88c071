/*
 * Shows one day's AQI card (weekday, date, value and an outlined level label) and works out where
 * that day's point sits inside its chatView child, so the parent can draw a curve through it. The
 * parent must set the min and max AQI before the day's data. The point is recomputed only on the
 * next measure pass. getPointX and getPointY then offset it by the item's own x and the chatView's
 * y.
 */
package com.selvirel.video.weather.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.noober.background.drawable.DrawableCreator;
import com.selvirel.sdk.weather.WeatherUtil;
import com.selvirel.sdk.weather.model.WeatherAir;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.utils.WeatherThemeUtil;

public class AqiItemDayView extends LinearLayout {

    private TextView tvWeek;
    private TextView tvDate;
    private TextView tvAqi;
    private TextView tvAqiLevel;

    private View chatView;
    /**
     * Point offsets in pixels. They are valid only after a measure pass with data set and stay 0
     * before then.
     */
    private float pointX;
    private float pointY;
    private int maxAqi;
    private int minAqi;
    private WeatherAir weatherAir;

    public AqiItemDayView(Context context) {
        this(context, null);
    }

    public AqiItemDayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AqiItemDayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AqiItemDayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_5d_aqi, this, true);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        tvWeek = findViewById(R.id.tvWeek);
        tvDate = findViewById(R.id.tvDate);
        tvAqi = findViewById(R.id.tvAqi);
        tvAqiLevel = findViewById(R.id.tvAqiLevel);
        chatView = findViewById(R.id.chatView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (weatherAir == null) {
            return;
        }
        pointX = chatView.getMeasuredWidth() / 2.0f;
        float height = chatView.getMeasuredHeight();
        // Equal bounds would divide by zero, so the point is centred vertically instead.
        if (maxAqi == minAqi) {
            pointY = height / 2;
        } else {
            // The highest AQI maps to the top and the lowest to the bottom. Example: height 100,
            // range 50–150 and AQI 100 give 100 / 100 × (150 − 100) = 50.
            pointY = height / (maxAqi - minAqi) * (maxAqi - weatherAir.getAqi());
        }
    }

    public void setMaxAqi(int maxAqi) {
        this.maxAqi = maxAqi;
    }

    public void setMinAqi(int minAqi) {
        this.minAqi = minAqi;
    }

    public float getPointX() {
        return getX() + pointX;
    }

    public float getPointY() {
        return chatView.getY() + pointY;
    }

    public View getChatView() {
        return chatView;
    }

    public WeatherAir getWeatherAir() {
        return weatherAir;
    }

    public int getColor() {
        // Returns 0, a fully transparent colour, when no day is set.
        if (weatherAir == null) {
            return 0;
        }
        return ContextCompat.getColor(getContext(), WeatherUtil.getAqiColorRes(weatherAir.getAqi()));
    }

    public void setWeatherAir(WeatherAir weatherAir) {
        this.weatherAir = weatherAir;
        tvWeek.setText(weatherAir.getSmartWeek());
        tvDate.setText(weatherAir.getDisplayDate());
        tvAqi.setText(weatherAir.getAqi() + "");
        tvAqiLevel.setText(WeatherUtil.getAqiLevelDesc(weatherAir.getAqi()));
        // Days flagged isPre have their week and AQI text disabled and their level label shown at
        // half opacity.
        boolean isPre = weatherAir.isPre();
        // The background is cleared to 0 for days that are not today, so a reused view drops an
        // earlier highlight.
        setBackgroundResource(weatherAir.isToday() ? WeatherThemeUtil.getWeather24hItemBackground(getContext()) : 0);
        tvWeek.setEnabled(!isPre);
        tvAqi.setEnabled(!isPre);
        int color = ContextCompat.getColor(getContext(), WeatherUtil.getAqiColorRes(weatherAir.getAqi()));
        tvAqiLevel.setTextColor(color);
        // The level label gets a fresh outline in the AQI colour on every call.
        tvAqiLevel.setBackground(new DrawableCreator.Builder()
                .setStrokeColor(color)
                .setStrokeWidth(ScreenUtil.dip2px(0.5f))
                .setCornersRadius(ScreenUtil.dip2px(2))
                .build());
        tvAqiLevel.setAlpha(!isPre ? 1f : 0.5f);
    }

}
