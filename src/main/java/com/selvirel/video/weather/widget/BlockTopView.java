/*
 * Draws an empty view whose background is the theme's content colour with two of its corners
 * rounded by 12 dp.
 */
package com.selvirel.video.weather.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.noober.background.drawable.DrawableCreator;
import com.selvirel.video.qkdbase.util.ResourceUtil;
import com.selvirel.video.weather.R;

public class BlockTopView extends View {
    public BlockTopView(Context context) {
        this(context, null);
    }

    public BlockTopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlockTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BlockTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The radius is converted from dp to pixels, so the rounding looks the same on different
        // screen densities.
        float radius = ScreenUtil.dip2px(12.0F);
        int solidColor = ResourceUtil.getAttrColor(context, R.attr.weather_content_bg);
        // Every constructor ends in init, so the background is set however the view is created.
        setBackground(new DrawableCreator.Builder().setCornersRadius(0, 0, radius, radius).setSolidColor(solidColor).build());
    }
}
