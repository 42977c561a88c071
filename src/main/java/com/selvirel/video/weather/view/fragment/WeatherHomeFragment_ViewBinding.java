/*
 * Binds the fragment's view fields to views found by id in the inflated source view and routes
 * clicks on the cash-withdraw view to the fragment's onCashWithdrawBtnClick. unbind reverses this
 * by nulling every field it set and detaching the click listener. The binding holds the fragment
 * until unbind runs, and unbind may run only once.
 */
package com.selvirel.video.weather.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.ad.widget.LeftFloatAdView;
import com.selvirel.video.qkdbase.widget.MainTabViewPager;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.widget.bg.WeatherBgLayout;
import com.selvirel.video.weather.widget.bubble.IBubbleView;
import com.selvirel.video.weather.widget.title.IWeatherHomeTitleBar;

public class WeatherHomeFragment_ViewBinding implements Unbinder {
  /**
   * Target of the bindings; unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private WeatherHomeFragment fragment;

  /**
   * Kept separately from the fragment's own field so unbind can still reach the view to detach its
   * listener after that field has been nulled.
   */
  private View cashWithdrawView;

  @UiThread
  public WeatherHomeFragment_ViewBinding(final WeatherHomeFragment fragment, View source) {
    this.fragment = fragment;

    fragment.mFlMainContainer = Utils.findRequiredViewAsType(source, R.id.fl_main_container, "field 'mFlMainContainer'", CoordinatorLayout.class);
    fragment.mIWeatherTitleBar = Utils.findRequiredViewAsType(source, R.id.viewTitleBar, "field 'mIWeatherTitleBar'", IWeatherHomeTitleBar.class);
    fragment.mWeatherBgController = Utils.findRequiredViewAsType(source, R.id.bgController, "field 'mWeatherBgController'", WeatherBgLayout.class);
    fragment.mBubbleLayout = Utils.findRequiredViewAsType(source, R.id.layoutBubble, "field 'mBubbleLayout'", IBubbleView.class);
    fragment.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", MainTabViewPager.class);
    fragment.mAdView = Utils.findRequiredViewAsType(source, R.id.adLeftFloat, "field 'mAdView'", LeftFloatAdView.class);
    // The description names both the field and the click method, so an error about a missing view
    // points at both uses.
    View view = Utils.findRequiredView(source, R.id.iv_cash_withdraw, "field 'mIvCashWithDraw' and method 'onCashWithdrawBtnClick'");
    fragment.mIvCashWithDraw = view;
    cashWithdrawView = view;
    // The debouncing listener filters rapid repeated clicks before it forwards one to doClick, so
    // the fragment's handler runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onCashWithdrawBtnClick(p0);
      }
    });
    fragment.mCheckInViewStub = Utils.findRequiredViewAsType(source, R.id.view_check_in_stub, "field 'mCheckInViewStub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherHomeFragment fragment = this.fragment;
    // A second unbind fails here because the first one already cleared the fragment reference.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.mFlMainContainer = null;
    fragment.mIWeatherTitleBar = null;
    fragment.mWeatherBgController = null;
    fragment.mBubbleLayout = null;
    fragment.viewPager = null;
    fragment.mAdView = null;
    fragment.mIvCashWithDraw = null;
    fragment.mCheckInViewStub = null;

    // Detaching the listener drops the view's reference to the anonymous listener, which captures
    // the fragment.
    cashWithdrawView.setOnClickListener(null);
    cashWithdrawView = null;
  }
}
