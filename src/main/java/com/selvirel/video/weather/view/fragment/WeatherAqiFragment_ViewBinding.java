/*
 * Binds the fragment's six view fields to views found by id in its inflated layout, and clears
 * them again on unbind.
 */
package com.selvirel.video.weather.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.ad.widget.LeftFloatAdView;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.appbar.WeatherAppBarLayout;
import com.selvirel.video.weather.widget.title.WeatherSimpleTitleBar;

public class WeatherAqiFragment_ViewBinding implements Unbinder {
  private WeatherAqiFragment target;

  @UiThread
  public WeatherAqiFragment_ViewBinding(WeatherAqiFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing, and the typed lookups also fail on a view of
    // another class, so a layout that drops or retypes one of these views fails at bind time.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'mTitleLayout'", WeatherSimpleTitleBar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", FrescoRecyclerView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adLeftFloat, "field 'mAdView'", LeftFloatAdView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", WeatherAppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherAqiFragment target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fields so the fragment keeps no views after unbind.
    target.root = null;
    target.mTitleLayout = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.mAdView = null;
    target.appBarLayout = null;
  }
}
