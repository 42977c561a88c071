/*
 * ButterKnife binding for WeatherFeedTitleBar: its constructor finds four views in the source view
 * by id and assigns them to the target's fields. unbind clears the fields and can run only once.
 */
package com.selvirel.video.weather.widget.title;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.weather.R;

public class WeatherFeedTitleBar_ViewBinding implements Unbinder {
    private WeatherFeedTitleBar target;

    @UiThread
    public WeatherFeedTitleBar_ViewBinding(WeatherFeedTitleBar target) {
        // With one argument the target view is its own source, so its ids are searched among its
        // own children.
        this(target, target);
    }

    @UiThread
    public WeatherFeedTitleBar_ViewBinding(WeatherFeedTitleBar target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the field, when an id is
        // absent or its view has another type.
        target.mWeatherIcon = Utils.findRequiredViewAsType(source, R.id.ivWeather, "field 'mWeatherIcon'", SimpleDraweeView.class);
        target.mLocation = Utils.findRequiredViewAsType(source, R.id.tvPosition, "field 'mLocation'", TextView.class);
        target.mTemperature = Utils.findRequiredViewAsType(source, R.id.tvTemperature, "field 'mTemperature'", TextView.class);
        target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tvBack, "field 'mTvBack'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeatherFeedTitleBar target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared before the fields, so this binding can never be reused.
        this.target = null;

        target.mWeatherIcon = null;
        target.mLocation = null;
        target.mTemperature = null;
        target.mTvBack = null;
    }
}
