/*
 * Binds the five view fields of a WeatherSimpleTitleBar by id from a source view and clears them
 * on unbind. Each lookup uses ButterKnife's Utils.findRequiredViewAsType, which throws an
 * exception naming the field when the id is missing or the view has another type, so the layout
 * must contain all five ids with matching types.
 */
package com.selvirel.video.weather.widget.title;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.weather.R;

public class WeatherSimpleTitleBar_ViewBinding implements Unbinder {
  private WeatherSimpleTitleBar target;

  @UiThread
  public WeatherSimpleTitleBar_ViewBinding(WeatherSimpleTitleBar target) {
    // The one-argument form searches the bar itself, so its layout must already be inflated into
    // it.
    this(target, target);
  }

  @UiThread
  public WeatherSimpleTitleBar_ViewBinding(WeatherSimpleTitleBar target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_location = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'iv_location'", ImageView.class);
    target.mOriginTitleContainer = Utils.findRequiredViewAsType(source, R.id.originTitleContainer, "field 'mOriginTitleContainer'", FrameLayout.class);
    target.mWeatherFeedTitleBar = Utils.findRequiredViewAsType(source, R.id.feedTitleContainer, "field 'mWeatherFeedTitleBar'", WeatherFeedTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherSimpleTitleBar target = this.target;
    // unbind works once; a second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so even a partial unbind leaves this binding
    // unusable for a repeat.
    this.target = null;

    target.ivBack = null;
    target.tv_title = null;
    target.iv_location = null;
    target.mOriginTitleContainer = null;
    target.mWeatherFeedTitleBar = null;
  }
}
