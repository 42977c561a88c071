/*
 * Binds the background image, the two cover views and the video player view of a WeatherBgLayout
 * to its fields by looking each id up under the source view, and clears them on unbind. The
 * one-argument constructor uses the layout itself as the source.
 */
package com.selvirel.video.weather.widget.bg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qukan.media.player.QkmPlayerView;
import com.selvirel.video.weather.R;

public class WeatherBgLayout_ViewBinding implements Unbinder {
    private WeatherBgLayout target;

    @UiThread
    public WeatherBgLayout_ViewBinding(WeatherBgLayout target) {
        this(target, target);
    }

    @UiThread
    public WeatherBgLayout_ViewBinding(WeatherBgLayout target, View source) {
        this.target = target;

        target.mIvDefaultBg = Utils.findRequiredViewAsType(source, R.id.ivWeatherBg, "field 'mIvDefaultBg'", SimpleDraweeView.class);
        // The two covers are bound as plain View, so their type is not checked.
        target.mViewCover = Utils.findRequiredView(source, R.id.viewCover, "field 'mViewCover'");
        target.viewCoverGradient = Utils.findRequiredView(source, R.id.viewCoverGradient, "field 'viewCoverGradient'");
        target.mVideoContainer = Utils.findRequiredViewAsType(source, R.id.flVideoContainer, "field 'mVideoContainer'", QkmPlayerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeatherBgLayout target = this.target;
        // Calling unbind twice throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvDefaultBg = null;
        target.mViewCover = null;
        target.viewCoverGradient = null;
        target.mVideoContainer = null;
    }
}
