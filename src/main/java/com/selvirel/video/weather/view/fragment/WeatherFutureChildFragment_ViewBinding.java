/*
 * Binds the seven annotated view fields of WeatherFutureChildFragment from the inflated layout,
 * and clears them again on unbind.
 */
package com.selvirel.video.weather.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.ad.widget.ImageStripeAdView;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.appbar.WeatherAppBarLayout;
import com.selvirel.video.weather.view.widget.AirQualityView;
import com.selvirel.video.weather.view.widget.LunarView;
import com.selvirel.video.weather.view.widget.WeatherFuture24hPredictionView;
import com.selvirel.video.weather.view.widget.WeatherFutureGrid;
import com.selvirel.video.weather.view.widget.WeatherFutureSimpleHeadWeather;

public class WeatherFutureChildFragment_ViewBinding implements Unbinder {
  private WeatherFutureChildFragment target;

  @UiThread
  public WeatherFutureChildFragment_ViewBinding(WeatherFutureChildFragment target, View source) {
    this.target = target;

    target.weatherFuture24hPredictionView = Utils.findRequiredViewAsType(source, R.id.hour24view, "field 'weatherFuture24hPredictionView'", WeatherFuture24hPredictionView.class);
    target.headWeather = Utils.findRequiredViewAsType(source, R.id.head_weather, "field 'headWeather'", WeatherFutureSimpleHeadWeather.class);
    target.weatherFutureGrid = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'weatherFutureGrid'", WeatherFutureGrid.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", WeatherAppBarLayout.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'mAdView'", ImageStripeAdView.class);
    target.lunarView = Utils.findRequiredViewAsType(source, R.id.lunar_view, "field 'lunarView'", LunarView.class);
    target.airQualityView = Utils.findRequiredViewAsType(source, R.id.air_quality_view, "field 'airQualityView'", AirQualityView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherFutureChildFragment target = this.target;
    // Clearing target before nulling the fields makes any second unbind throw instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, which is why its posted and late callbacks
    // check them before use.
    target.weatherFuture24hPredictionView = null;
    target.headWeather = null;
    target.weatherFutureGrid = null;
    target.mAppBarLayout = null;
    target.mAdView = null;
    target.lunarView = null;
    target.airQualityView = null;
  }
}
