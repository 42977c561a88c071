/*
 * Generic ConstraintLayout base for weather title bars, parameterised by the city type. It stores
 * the host callback and the computed bar height, calls an initView hook from the constructor, and
 * offers a helper that pushes a child below the status bar.
 */
package com.selvirel.video.weather.widget.title;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.util.StatusBarUtil;

import java.util.List;

public abstract class BaseWeatherTitleBar<T> extends ConstraintLayout implements IWeatherTitleBar<T> {

    /**
     * Computed once when the class loads and used as the status bar height whenever the real one
     * is unknown.
     */
    public static final int DP_20 = ScreenUtil.dp2px(20);

    protected TitleBarCallback mCallback;
    /**
     * Stays 0 until a subclass sets it; getViewHeight returns it as is.
     */
    protected int mRealHeight;

    public BaseWeatherTitleBar(Context context) {
        this(context, null);
    }

    public BaseWeatherTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWeatherTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs inside this constructor, before subclass field initialisers, so an
        // override must not depend on the subclass's own initialised fields.
        initView();
    }

    protected void initView() {

    }

    @Override
    public void initData(List<T> cityList) {
        // No Operation
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void setCallback(TitleBarCallback callback) {
        mCallback = callback;
    }

    @Override
    public int getViewHeight() {
        return mRealHeight;
    }

    /**
     * Null views are ignored. Only MarginLayoutParams get the margin, and layout params are
     * reassigned only when the top margin actually changes.
     */
    protected void setViewMarginTopStatusBarHeight(View view) {
        if (view == null) {
            return;
        }
        int statusBarHeight = StatusBarUtil.getStatusBarHeight();
        if (statusBarHeight <= 0) {
            statusBarHeight = DP_20;
        }
        if (view.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
            if (layoutParams.topMargin != statusBarHeight) {
                layoutParams.topMargin = statusBarHeight;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public View geTitleBar() {
        return this;
    }

    public abstract View getBackView();

}
