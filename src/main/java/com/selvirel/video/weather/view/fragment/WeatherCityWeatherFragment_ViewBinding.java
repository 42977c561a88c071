/*
 * Finds the four views of the city weather fragment by id, assigns them to its fields, and clears
 * those fields again in unbind.
 */
package com.selvirel.video.weather.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.appbar.WeatherAppBarLayout;

public class WeatherCityWeatherFragment_ViewBinding implements Unbinder {
  private WeatherCityWeatherFragment target;

  @UiThread
  public WeatherCityWeatherFragment_ViewBinding(WeatherCityWeatherFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", WeatherAppBarLayout.class);
    target.mNewsContainer = Utils.findRequiredViewAsType(source, R.id.newsContainer, "field 'mNewsContainer'", FrameLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.weatherRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  /**
   * A second call throws, because the target reference is cleared on the first call. Clearing the
   * fields stops the fragment from holding views that are gone.
   */
  @Override
  @CallSuper
  public void unbind() {
    WeatherCityWeatherFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mAppBarLayout = null;
    target.mNewsContainer = null;
    target.mRefreshLayout = null;
  }
}
