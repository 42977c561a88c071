/*
 * Measures itself as the dot row plus padding and draws the dots left to right from a centred
 * start. onPageSelected moves the highlight and notifyDataSetChanged re-measures after the count
 * changes. Scroll progress is ignored, so the highlight jumps from dot to dot instead of sliding.
 */
package com.selvirel.video.qkdbase.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A row of dots, one per page, centred; the current page's dot takes the indicator colour.
 */
public class CircleNavigator extends View implements MagicIndicator.Navigator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius;
    private int spacing;
    private int circleCount;
    private int currentIndex;
    private int defaultPaintColor = 0x66FFFFFF;
    private int indicatorPaintColor = 0xFFFFFFFF;

    public CircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Defaults of 3 dp radius and 8 dp gap, truncated to whole pixels.
        radius = (int) (3 * density);
        spacing = (int) (8 * density);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public CircleNavigator setDefaultPaintColor(int color) {
        this.defaultPaintColor = color;
        return this;
    }

    public CircleNavigator setIndicatorPaintColor(int color) {
        this.indicatorPaintColor = color;
        return this;
    }

    public int getCircleCount() {
        return circleCount;
    }

    /**
     * Neither re-measures nor redraws; call notifyDataSetChanged afterwards.
     */
    public void setCircleCount(int count) {
        this.circleCount = count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For 4 dots, radius 9 and spacing 24: 4*18 + 3*24 = 144 plus padding; Math.max keeps zero
        // dots at padding only.
        int width = circleCount * radius * 2 + Math.max(0, circleCount - 1) * spacing + getPaddingLeft() + getPaddingRight();
        int height = radius * 2 + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most spec from the parent override the wished size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circleCount <= 0) {
            return;
        }
        int total = circleCount * radius * 2 + (circleCount - 1) * spacing;
        // Centres the row in the whole width, ignoring padding; x is the first dot's centre. For
        // width 300 and total 144, x = 78 + 9 = 87.
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            // A currentIndex outside 0 to count-1 leaves every dot in the default colour.
            paint.setColor(i == currentIndex ? indicatorPaintColor : defaultPaintColor);
            canvas.drawCircle(x, y, radius, paint);
            // Moves one diameter plus one gap to the next centre.
            x += radius * 2 + spacing;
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
