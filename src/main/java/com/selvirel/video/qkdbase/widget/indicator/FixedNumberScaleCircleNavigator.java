package com.selvirel.video.qkdbase.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Dots for many pages of which at most maxShowCount fit the visible width: the selected dot is
 * drawn at the maximum radius, the others at the minimum. The hosting scroll view is narrowed to
 * getMaxShowWidth() and scrolled to getCurrentSelectScrollX().
 */
public class FixedNumberScaleCircleNavigator extends View implements MagicIndicator.Navigator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int minRadius;
    private int maxRadius;
    private int circleSpacing;
    private int circleCount;
    private int maxShowCount;
    private int normalCircleColor = 0xFF7F7F7F;
    private int selectedCircleColor = 0xFFD8D8D8;
    private int currentIndex;

    public FixedNumberScaleCircleNavigator(Context context) {
        super(context);
    }

    public void setMinRadius(int minRadius) {
        this.minRadius = minRadius;
    }

    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setCircleSpacing(int circleSpacing) {
        this.circleSpacing = circleSpacing;
    }

    public void setCircleCount(int count, int maxShowCount) {
        this.circleCount = count;
        this.maxShowCount = maxShowCount;
        requestLayout();
    }

    public void setNormalCircleColor(int color) {
        this.normalCircleColor = color;
    }

    public void setSelectedCircleColor(int color) {
        this.selectedCircleColor = color;
    }

    /** Space left and right of the dots: one large dot's radius. */
    public int getIndicatorPadding() {
        return maxRadius;
    }

    private int step() {
        return maxRadius * 2 + circleSpacing;
    }

    /** Width of maxShowCount dots with their spacing, plus the padding on both sides. */
    public int getMaxShowWidth() {
        int shown = Math.min(circleCount, maxShowCount);
        return shown * maxRadius * 2 + Math.max(0, shown - 1) * circleSpacing + getIndicatorPadding() * 2;
    }

    /** The scroll that keeps the selected dot in the visible window. */
    public int getCurrentSelectScrollX() {
        if (circleCount <= maxShowCount) {
            return 0;
        }
        int first = Math.max(0, Math.min(currentIndex - maxShowCount / 2, circleCount - maxShowCount));
        return first * step();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = circleCount * maxRadius * 2 + Math.max(0, circleCount - 1) * circleSpacing;
        setMeasuredDimension(width, resolveSize(maxRadius * 2, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            float cx = i * step() + maxRadius;
            boolean selected = i == currentIndex;
            paint.setColor(selected ? selectedCircleColor : normalCircleColor);
            canvas.drawCircle(cx, y, selected ? maxRadius : minRadius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }
}
