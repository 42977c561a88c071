/*
 * Positions the coin-bubble layer inside a CoordinatorLayout and turns taps on its children into
 * clicks. It registers for header scroll events on attach and unregisters on detach. Weather-home
 * scroll offsets slide the layer up by at most its measured height and record the header offset
 * and background height. On touch, DOWN picks the visible child under the finger, MOVE beyond the
 * touch slop drops it, and UP clicks it only if the tap is inside the visible background band.
 */
package com.selvirel.video.weather.widget.bubble;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.math.MathUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.observable.WeatherAppBarScrollObservable;
import com.selvirel.video.qkdbase.util.ChangeSizeManager;
import com.selvirel.video.qkdbase.util.StatusBarUtil;
import com.selvirel.video.weather.appbar.ViewOffsetBehavior;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Bubble layout behavior
 */
public class WeatherBubbleBehavior extends ViewOffsetBehavior<View> implements WeatherAppBarScrollObservable.HeaderScrollObserver {

    public static final String TAG = "WeatherBubbleBehavior";

    /**
     * Captured at the first layout; the child is cast to IBubbleView, so a child not implementing
     * it fails with ClassCastException there.
     */
    private WeakReference<IBubbleView> mBubbleRef;
    /**
     * Negative means not yet resolved; filled from ViewConfiguration on the first intercepted
     * event.
     */
    private int mTouchSlop = -1;
    private int mDownX;
    private int mDownY;
    /**
     * Negative until isBehind first computes it, after which the value is cached.
     */
    private int mMarginTop = -1;
    private int mBgHeight;
    /**
     * Positive number of pixels the header has scrolled up, derived from negated scrollY.
     */
    private int mCurHeaderOffset;
    /**
     * The bubble child pressed on DOWN; set to null by a cancel, by movement past the slop, or
     * after UP.
     */
    private View mClickBubbleView;

    public WeatherBubbleBehavior() {
    }

    public WeatherBubbleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        if (mBubbleRef == null || mBubbleRef.get() == null) {
            mBubbleRef = new WeakReference<>((IBubbleView) child);
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public void onAttachedToLayoutParams(@NonNull CoordinatorLayout.LayoutParams params) {
        super.onAttachedToLayoutParams(params);
        // Checked first so that repeated attachment does not register this behavior twice.
        if (!WeatherAppBarScrollObservable.getInstance().isRegistered(this)) {
            WeatherAppBarScrollObservable.getInstance().registerObserver(this);
        }
    }

    @Override
    public void onDetachedFromLayoutParams() {
        super.onDetachedFromLayoutParams();
        if (mBubbleRef != null) {
            mBubbleRef.clear();
        }
        if (WeatherAppBarScrollObservable.getInstance().isRegistered(this)) {
            WeatherAppBarScrollObservable.getInstance().unregisterObserver(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        if (child instanceof IBubbleView) {
            if (mTouchSlop < 0) {
                mTouchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
            }
            int action = ev.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_UP: {
                    boolean isEaten = false;
                    // The raw screen Y is used because mMarginTop is measured from the top of the
                    // screen.
                    if (mClickBubbleView != null && !isBehind((int) ev.getRawY())) {
                        mClickBubbleView.performClick();
                        isEaten = true;
                    }
                    mClickBubbleView = null;
                    if (isEaten) {
                        // Returning true reports the UP as intercepted once the click has been
                        // performed.
                        return true;
                    }
                }
                break;
                case MotionEvent.ACTION_CANCEL: {
                    mClickBubbleView = null;
                }
                break;
                case MotionEvent.ACTION_DOWN: {
                    int x = (int) ev.getX(0);
                    int y = (int) ev.getY(0);
                    mClickBubbleView = getClickBubbleView(parent, x, y);
                    mDownX = x;
                    mDownY = y;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Both axes are compared with the slop separately, so a drag of more than the
                    // slop in either direction cancels the pending click.
                    int offsetX = (int) (ev.getX() - mDownX);
                    int offsetY = (int) (ev.getY() - mDownY);
                    if (Math.abs(offsetX) > mTouchSlop || Math.abs(offsetY) > mTouchSlop) {
                        mClickBubbleView = null;
                    }
                    break;
                }
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    private boolean isBehind(int rawY) {
        // The band top is the status bar height (20dp if unknown) plus 44dp, or 54dp in large-size
        // mode.
        if (mMarginTop < 0) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight();
            if (statusBarHeight <= 0) {
                statusBarHeight = ScreenUtil.dp2px(20.0F);
            }
            mMarginTop = statusBarHeight + ScreenUtil.dp2px(ChangeSizeManager.getInstance().isLargeSizeEnabled() ? 54.0F : 44.0F);
        }
        // Example: status bar 60px and 44dp at density 3 give a top of 192; with background height
        // 600 and header offset 100, the band is 192 to 692, so rawY 700 counts as behind and is
        // not clicked.
        if (rawY < mMarginTop) {
            return true;
        }
        return rawY > mMarginTop + mBgHeight - mCurHeaderOffset;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        // Every event routed here is consumed.
        return true;
    }

    /**
     * 根据坐标寻找实际点击的布局
     */
    private View getClickBubbleView(CoordinatorLayout parent, int x, int y) {
        // Returns the first visible child, in list order, whose bounds contain the parent-relative
        // point, or null.
        if (mBubbleRef == null || mBubbleRef.get() == null) {
            return null;
        }
        List<View> children = mBubbleRef.get().getChildren();
        if (children != null && !children.isEmpty()) {
            for (View child : children) {
                if (child.getVisibility() == View.VISIBLE
                        && parent.isPointInChildBounds(child, x, y)) {
                    return child;
                }
            }
        }
        return null;
    }

    @Override
    public void onHeaderScrollOffset(WeatherAppBarScrollObservable.WrapperView wrapperView, float scrollX, float scrollY) {
        if (wrapperView == null || wrapperView.getSource() != WeatherAppBarScrollObservable.HeaderScrollSource.WEATHER_HOME) {
            return;
        }
        if (mBubbleRef != null && mBubbleRef.get() != null) {
            IBubbleView bubbleView = mBubbleRef.get();
            // Example: with a measured height of 300, scrollY -450 clamps to -300, which hides the
            // layer fully, and any positive scrollY clamps to 0.
            int topOffset = (int) MathUtils.clamp(scrollY, -bubbleView.getMeasureHeight(), 0.0F);
            setTopAndBottomOffset(topOffset);
            if (scrollY == 0) {  /* 只在顶部时更新气泡状态 */
                bubbleView.updateBubbleStatus();
            }
        }
        // Updated even when the bubble view is gone, so the next isBehind uses the latest header
        // position.
        mCurHeaderOffset = -(int) scrollY;
    }

    @Override
    public void onHeaderBgScrollProgress(WeatherAppBarScrollObservable.WrapperView wrapperView, float totalScrollY, float scrollY) {
        mBgHeight = (int) totalScrollY;
    }
}
