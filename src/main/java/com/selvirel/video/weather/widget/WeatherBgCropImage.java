package com.selvirel.video.weather.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Image whose corners are cut to a radius, e.g. half its button's height for a pill shape.
 */
public class WeatherBgCropImage extends SimpleDraweeView {

    private int radius;

    public WeatherBgCropImage(Context context) {
        super(context);
    }

    public WeatherBgCropImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherBgCropImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void crop(int radius) {
        this.radius = radius;
        getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(radius));
    }

    public int getRadius() {
        return radius;
    }
}
