/*
 * ButterKnife binder that fills LockScreenVideoFragment's view fields from an inflated layout and
 * routes clicks to its handler methods. The constructor looks up each id in source. Utils throws
 * IllegalStateException, naming the field or method, when a required view is missing or has the
 * wrong type. Every clickable view gets a DebouncingOnClickListener that calls onHomeClick,
 * onClick, onPhoneClick or onCameraClick on the target, and is also kept in a private field.
 * unbind uses those fields to null the target's fields, detach each listener, and refuse a second
 * call.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.widget.AdPersonalLayout;
import com.selvirel.video.qkdbase.widget.LockScreenBubbleLayout;
import com.selvirel.video.qkdcontent.R;

public class LockScreenVideoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Its being null marks the bindings as cleared.
   */
  private LockScreenVideoFragment target;

  /**
   * These keep each clickable view, including the two that have no target field, so unbind can
   * remove their listeners after the target's fields are cleared.
   */
  private View tvHomeView;
  private View ivHomeView;
  private View flBenefitView;
  private View tvBenefitContentView;
  private View tvBatteryBenefitView;
  private View tvBatteryStatusView;
  private View ivPhoneView;
  private View ivCameraView;

  @UiThread
  public LockScreenVideoFragment_ViewBinding(final LockScreenVideoFragment target, View source) {
    this.target = target;

    // Reused for each lookup that needs both a field and a listener; the view is found once, then
    // cast for the field.
    View view;
    target.mCoordinatorlayout = Utils.findRequiredViewAsType(source, R.id.collapsingtoolbar, "field 'mCoordinatorlayout'", CollapsingToolbarLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mNewsContainer = Utils.findRequiredViewAsType(source, R.id.newsContainer, "field 'mNewsContainer'", FrameLayout.class);
    target.mSdvBg = Utils.findRequiredViewAsType(source, R.id.sdv_bg, "field 'mSdvBg'", SimpleDraweeView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'mTvTemperature'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mTvDescription'", TextView.class);
    // The description string names both the field and the method, so a lookup failure says which
    // binding needed the view.
    view = Utils.findRequiredView(source, R.id.tv_home, "field 'mTvHome' and method 'onHomeClick'");
    target.mTvHome = Utils.castView(view, R.id.tv_home, "field 'mTvHome'", TextView.class);
    tvHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClick(p0);
      }
    });
    // Both the home text and the home icon lead to onHomeClick.
    view = Utils.findRequiredView(source, R.id.iv_home, "field 'mIvHome' and method 'onHomeClick'");
    target.mIvHome = Utils.castView(view, R.id.iv_home, "field 'mIvHome'", ImageView.class);
    ivHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClick(p0);
      }
    });
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'mAdView'", AdPersonalLayout.class);
    target.mRlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'mRlTop'", RelativeLayout.class);
    // fl_benefit, tv_benefit_content, tv_battery_benefit and tv_battery_status all share onClick,
    // so the target must tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.fl_benefit, "field 'mFlBenefit' and method 'onClick'");
    target.mFlBenefit = Utils.castView(view, R.id.fl_benefit, "field 'mFlBenefit'", FrameLayout.class);
    flBenefitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvBenefitStatus = Utils.findRequiredViewAsType(source, R.id.iv_benefit_status, "field 'mIvBenefitStatus'", ImageView.class);
    target.mTvBenefitStatus = Utils.findRequiredViewAsType(source, R.id.tv_benefit_status, "field 'mTvBenefitStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_benefit_content, "field 'mTvBenefitContent' and method 'onClick'");
    target.mTvBenefitContent = Utils.castView(view, R.id.tv_benefit_content, "field 'mTvBenefitContent'", TextView.class);
    tvBenefitContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_battery_benefit, "field 'mTvBatteryBenefit' and method 'onClick'");
    target.mTvBatteryBenefit = Utils.castView(view, R.id.tv_battery_benefit, "field 'mTvBatteryBenefit'", TextView.class);
    tvBatteryBenefitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvBatteryStatus = Utils.findRequiredViewAsType(source, R.id.iv_battery_status, "field 'mIvBatteryStatus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_battery_status, "field 'mTvBatteryStatus' and method 'onClick'");
    target.mTvBatteryStatus = Utils.castView(view, R.id.tv_battery_status, "field 'mTvBatteryStatus'", TextView.class);
    tvBatteryStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFlAdContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlAdContainer'", FrameLayout.class);
    target.mRlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'mRlMain'", RelativeLayout.class);
    target.mLsblBubble = Utils.findRequiredViewAsType(source, R.id.lsbl_bubble, "field 'mLsblBubble'", LockScreenBubbleLayout.class);
    // iv_phone and iv_camera are bound only for clicks; the fragment gets no field for them.
    view = Utils.findRequiredView(source, R.id.iv_phone, "method 'onPhoneClick'");
    ivPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_camera, "method 'onCameraClick'");
    ivCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraClick(p0);
      }
    });
  }

  /**
   * The target is read and nulled first, then its view fields are cleared, then the listeners are
   * removed from the saved views.
   */
  @Override
  @CallSuper
  public void unbind() {
    LockScreenVideoFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoordinatorlayout = null;
    target.mAppBarLayout = null;
    target.mNewsContainer = null;
    target.mSdvBg = null;
    target.mTvTime = null;
    target.mTvTemperature = null;
    target.mTvDate = null;
    target.mTvDescription = null;
    target.mTvHome = null;
    target.mIvHome = null;
    target.mAdView = null;
    target.mRlTop = null;
    target.mFlBenefit = null;
    target.mIvBenefitStatus = null;
    target.mTvBenefitStatus = null;
    target.mTvBenefitContent = null;
    target.mTvBatteryBenefit = null;
    target.mIvBatteryStatus = null;
    target.mTvBatteryStatus = null;
    target.mFlAdContainer = null;
    target.mRlMain = null;
    target.mLsblBubble = null;

    // Each anonymous listener captures the fragment through target, so a view that outlives the
    // binding would keep the fragment reachable until its listener is cleared here.
    tvHomeView.setOnClickListener(null);
    tvHomeView = null;
    ivHomeView.setOnClickListener(null);
    ivHomeView = null;
    flBenefitView.setOnClickListener(null);
    flBenefitView = null;
    tvBenefitContentView.setOnClickListener(null);
    tvBenefitContentView = null;
    tvBatteryBenefitView.setOnClickListener(null);
    tvBatteryBenefitView = null;
    tvBatteryStatusView.setOnClickListener(null);
    tvBatteryStatusView = null;
    ivPhoneView.setOnClickListener(null);
    ivPhoneView = null;
    ivCameraView.setOnClickListener(null);
    ivCameraView = null;
  }
}
