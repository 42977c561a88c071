/*
 * Shows the home weather block: current conditions, air quality, alerts, ad slots and a speech
 * view that receives the same weather data. Callers push data in through the setters, and
 * setCityModel should come before setWeatherNow because the stored city is forwarded to the speech
 * view there. Ads are bound and the temperature's top margin is chosen during construction. While
 * attached, the view is registered on the default EventBus so a cold-start event can toggle the
 * change-background layout from an A/B flag.
 */
package com.selvirel.video.weather.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.product.ProductUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.weather.WeatherUtil;
import com.selvirel.sdk.weather.model.WeatherAir;
import com.selvirel.sdk.weather.model.WeatherAlert;
import com.selvirel.sdk.weather.model.WeatherDay;
import com.selvirel.sdk.weather.model.WeatherNow;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.ad.bxm.BxmAdManager;
import com.selvirel.video.qkdbase.ad.view.IWeatherAdView;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.view.widget.SpeechView;
import com.selvirel.video.weather.view.widget.WeatherAlertView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * The context must be an Activity, because bindAd casts it for the menu ad and the float ad.
 */
public class BlockWeatherView extends ConstraintLayout implements View.OnClickListener {

    private TextView tvTemperature;
    private TextView tvWeather;
    private TextView tvWind;
    private TextView tvWindLevel;
    private TextView tvHumidityLevel;
    private SpeechView speechView;

    private WeatherAlertView weatherAlertView;
    private TextView tvAqi;
    private TextView tvAqiValue;
    private CityModel cityModel;
    private WeatherChangeBgLayout mChangeBgLayout;

    public BlockWeatherView(Context context) {
        this(context, null);
    }

    public BlockWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlockWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_block_weather, this, true);
        tvTemperature = findViewById(R.id.tvTemperature);
        tvWeather = findViewById(R.id.tvWeather);
        tvWind = findViewById(R.id.tvWind);
        tvWindLevel = findViewById(R.id.tvWindLevel);
        tvHumidityLevel = findViewById(R.id.tvHumidityLevel);
        tvAqi = findViewById(R.id.tvAqi);
        tvAqiValue = findViewById(R.id.tvAqiValue);
        speechView = findViewById(R.id.speechview);
        weatherAlertView = findViewById(R.id.weather_alertview);
        mChangeBgLayout = findViewById(R.id.viewChangeBG);
        tvAqi.setOnClickListener(this);
        tvAqiValue.setOnClickListener(this);
        // Ads are bound once at construction using fixed ad plot constants; changeMarginTop can
        // also be called again later because it is public.
        bindAd();
        changeMarginTop();
    }

    /**
     * Delivered on the main thread and only while attached, since registration follows the window
     * attachment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColdStartEvent(ColdStartEvent coldStartEvent) {
        changeRefreshVisibility();
    }

    public void changeRefreshVisibility() {
        // The change-background layout is shown only when the A/B manager enables it.
        mChangeBgLayout.setVisibility(AbTestManager.getInstance().isWeatherChangeBgEnabled() ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // When a bottom tab with key "aqi" exists, tapping the AQI text does nothing; otherwise
        // the AQI fragment route is opened inside the generic fragment container and event 4040 is
        // reported.
        if ((v == tvAqi || v == tvAqiValue) && BottomTabManager.getInstance().getBottomTabItem("aqi") == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_task_video", true);
            bundle.putString("fragment_route", "qkan://app/fragment/weather_fragment_aqi");
            Router.build("qkan://app/fragment_container").with(bundle).go(getContext());
            ReportUtil.create(4040).put("page", "homeaqi").put("action", "4").report();
        }
    }

    public void changeMarginTop() {
        if (tvTemperature == null) {
            return;
        }

        // The temperature sits at 204 dp for the tools product when the coin task is visible, and
        // at 118 dp in every other case.
        boolean hasVideoTask = ProductUtil.isQcWeatherTools() && !CoinTaskManager.getInstance().isCoinTaskHidden();

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvTemperature.getLayoutParams();
        int topMargin = ScreenUtil.dp2px(hasVideoTask ? 204.0F : 118.0F);
        // Layout params are reassigned only when the margin changes, which avoids a needless
        // relayout on repeat calls.
        if (params.topMargin != topMargin) {
            params.topMargin = topMargin;
            tvTemperature.setLayoutParams(params);
        }
    }

    public void setWeatherNow(WeatherNow weatherNow) {
        // A null value leaves the previous text in place. The speech view also receives the city
        // last stored by setCityModel, which may be null.
        if (weatherNow == null) {
            return;
        }

        tvTemperature.setText(weatherNow.getTemperature() + "");
        tvWeather.setText(weatherNow.getText());
        tvWind.setText(weatherNow.getWindDesc());
        tvWindLevel.setText(weatherNow.getWindLevelDesc());
        tvHumidityLevel.setText(weatherNow.getHumidityDesc());
        speechView.setWeatherNow(weatherNow);
        speechView.setCityModel(cityModel);
    }

    public void setWeatherAlert(List<WeatherAlert> weatherAlerts) {
        // The list is passed on without a null check, so the alert view decides how to handle null
        // or empty input.
        weatherAlertView.setData(weatherAlerts);
    }

    public void setCityModel(CityModel cityModel) {
        this.cityModel = cityModel;
    }

    public void setWeatherAir(WeatherAir weatherAir) {
        if (weatherAir == null) {
            return;
        }

        // The raw AQI number and its text description are shown side by side, and the same air
        // data goes to the speech view.
        tvAqi.setText(WeatherUtil.getAqiDesc(weatherAir.getAqi()));
        tvAqiValue.setText(weatherAir.getAqi() + "");
        speechView.setAqi(weatherAir);
    }

    public void setTodayWeather(WeatherDay weatherDay) {
        if (weatherDay == null) {
            return;
        }
        speechView.setTodayWeather(weatherDay);
    }

    private void bindAd() {
        WeatherAdManager.getInstance().bindAdView(AdConstants.AdPlot.WEATHER_TOP_STRIPE, (IWeatherAdView) findViewById(R.id.adTopStripe));
        WeatherAdManager.getInstance().bindMenuAd((Activity) getContext(), (SimpleDraweeView) findViewById(R.id.ivAdMenu));
        BxmAdManager.getInstance().showFloatAd((Activity) getContext(), AdConstants.AdPlot.BXM_FLOAT_WEATHER_HOME, (ViewGroup) findViewById(R.id.flBxmAd));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment and undone before super.onDetachedFromWindow,
        // so events never reach a detached view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
