/*
 * Pads this FrameLayout down by the status-bar height. When it is created with an Activity
 * context, it also fixes its measured height to that status-bar height plus the actionbar_height
 * dimension. The height is computed once in init, stored in actionBarHeight and applied in
 * onMeasure.
 */
package com.selvirel.video.weather.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.selvirel.video.qkdbase.util.StatusBarUtil;
import com.selvirel.video.weather.R;

public class ActionBar extends FrameLayout {

    /**
     * Forced total height in pixels. It stays 0 when the context is not an Activity, and then
     * onMeasure falls back to normal measuring.
     */
    private int actionBarHeight;

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Any top padding from XML is replaced. Example: a 72px status bar and a 132px dimension
        // give a 204px bar whose content starts 72px down.
        if (context instanceof Activity) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
            setPaddingRelative(getPaddingStart(), statusBarHeight, getPaddingEnd(), getPaddingBottom());
            actionBarHeight = statusBarHeight + context.getResources().getDimensionPixelOffset(R.dimen.actionbar_height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (actionBarHeight > 0) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(actionBarHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
