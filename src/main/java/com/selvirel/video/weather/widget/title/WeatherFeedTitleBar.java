/*
 * Vertical LinearLayout that inflates the feed title layout and binds its weather icon, location,
 * temperature and back views through ButterKnife. The update setters ignore empty input except
 * temperature, which falls back to a placeholder.
 */
package com.selvirel.video.weather.widget.title;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.R2;

public class WeatherFeedTitleBar extends LinearLayout {

    @BindView(R2.id.ivWeather)
    SimpleDraweeView mWeatherIcon;

    @BindView(R2.id.tvPosition)
    TextView mLocation;

    @BindView(R2.id.tvTemperature)
    TextView mTemperature;

    @BindView(R2.id.tvBack)
    TextView mTvBack;

    public WeatherFeedTitleBar(Context context) {
        this(context, null);
    }

    public WeatherFeedTitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherFeedTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflation must come before binding, because binding looks the views up among the
        // inflated children.
        inflate(getContext(), R.layout.weather_view_feed_title_bar, this);
        setOrientation(LinearLayout.VERTICAL);
        ButterKnife.bind(this);
    }

    public TextView getBackView() {
        return mTvBack;
    }

    public void updateWeather(String url) {
        // An empty or null URL keeps the icon already shown.
        if (!TextUtils.isEmpty(url)) {
            mWeatherIcon.setImageURI(url);
        }
    }

    public void updateLocation(String locationName) {
        if (!TextUtils.isEmpty(locationName)) {
            mLocation.setText(locationName);
        }
    }

    public void updateTemperature(String temperature) {
        // An empty or null temperature shows "--°" instead of clearing the text.
        temperature = TextUtils.isEmpty(temperature) ? "--°" : temperature;
        mTemperature.setText(temperature);
    }

    public void locationRequestFocus(){
        // mLocation is null after the binding's unbind, so the check avoids a
        // NullPointerException.
        if (null!=mLocation){
            mLocation.requestFocus();
        }
    }
}
