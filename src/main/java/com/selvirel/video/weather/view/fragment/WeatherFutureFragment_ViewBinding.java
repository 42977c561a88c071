/*
 * Connects the forecast fragment's six view fields to a layout and later clears them. The
 * constructor looks up each view by id in the given root, requiring it to exist with the expected
 * type. unbind nulls the same fields and releases the fragment reference.
 */
package com.selvirel.video.weather.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.ad.widget.LeftFloatAdView;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.appbar.AppbarViewPager;
import com.selvirel.video.weather.view.widget.viewpagerindicator.WeatherFutureTabPageIndicator;
import com.selvirel.video.weather.widget.bg.WeatherBgLayout;
import com.selvirel.video.weather.widget.title.WeatherSimpleTitleBar;

public class WeatherFutureFragment_ViewBinding implements Unbinder {
  private WeatherFutureFragment target;

  @UiThread
  public WeatherFutureFragment_ViewBinding(WeatherFutureFragment target, View source) {
    this.target = target;

    // Butter Knife's required lookup throws, naming the field in its message, when the id is
    // missing or the view has another type.
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'mTitleLayout'", WeatherSimpleTitleBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", AppbarViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", WeatherFutureTabPageIndicator.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adLeftFloat, "field 'mAdView'", LeftFloatAdView.class);
    target.mBgController = Utils.findRequiredViewAsType(source, R.id.blLayout, "field 'mBgController'", WeatherBgLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherFutureFragment target = this.target;
    // A second unbind call throws because the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLayout = null;
    target.viewPager = null;
    target.indicator = null;
    target.refreshLayout = null;
    target.mAdView = null;
    target.mBgController = null;
  }
}
