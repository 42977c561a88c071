/*
 * Binds three child views of a WeatherChangeBgLayout into its fields and later clears them. The
 * two-argument constructor looks each id up under the given source view, and ButterKnife's
 * required-view lookup throws if a view is missing or has the wrong type. unbind nulls the fields
 * and works only once per binding.
 */
package com.selvirel.video.weather.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.weather.R;

public class WeatherChangeBgLayout_ViewBinding implements Unbinder {
    private WeatherChangeBgLayout target;

    @UiThread
    public WeatherChangeBgLayout_ViewBinding(WeatherChangeBgLayout target) {
        this(target, target);
    }

    @UiThread
    public WeatherChangeBgLayout_ViewBinding(WeatherChangeBgLayout target, View source) {
        this.target = target;

        target.mTvRefresh = Utils.findRequiredViewAsType(source, R.id.tvRefreshWeather, "field 'mTvRefresh'", TextView.class);
        target.mIvBeauty = Utils.findRequiredViewAsType(source, R.id.ivBeauty, "field 'mIvBeauty'", WeatherBgCropImage.class);
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'mTvTips'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeatherChangeBgLayout target = this.target;
        // A second unbind call fails here, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvRefresh = null;
        target.mIvBeauty = null;
        target.mTvTips = null;
    }
}
