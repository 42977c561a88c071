/*
 * A drawable, built through its Builder, that paints a blurred shadow and a rounded rectangle on
 * the same inset rect. onBoundsChange sizes that rect and sets the background gradient or colour,
 * so bounds must be set before draw shows anything. draw paints the shadow first and the shape on
 * top of it.
 */
package com.selvirel.video.qkdbase.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle (one colour or a left-to-right gradient) with a blurred shadow under it,
 * made with Builder.
 */
public class ShadowDrawable extends Drawable {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int shapeRadius;
    private final int shadowRadius;
    private final int offsetX;
    private final int offsetY;
    private final int[] bgColor;
    private final RectF rect = new RectF();

    private ShadowDrawable(Builder builder) {
        this.shapeRadius = builder.shapeRadius;
        this.shadowRadius = builder.shadowRadius;
        this.offsetX = builder.offsetX;
        this.offsetY = builder.offsetY;
        this.bgColor = builder.bgColor;
        // The shadow paint's own colour is fully transparent, which leaves the shape's colour to
        // bgPaint.
        shadowPaint.setColor(0x00000000);
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, builder.shadowColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The rect leaves shadowRadius on each side for the blur and is shifted against the
        // offset. For example, bounds of 0,0 to 100,50 with radius 10 and offsetY 4 give a rect of
        // 10,6 to 90,36. Its shadow then lands 4px lower, at 10,10 to 90,40, inside the bounds.
        rect.set(bounds.left + shadowRadius - offsetX, bounds.top + shadowRadius - offsetY,
                bounds.right - shadowRadius - offsetX, bounds.bottom - shadowRadius - offsetY);
        // Two or more colours give a horizontal gradient, spaced evenly because the positions are
        // null, across the rect's width. A single colour fills solid. A null or empty array leaves
        // bgPaint as it was.
        if (bgColor != null && bgColor.length > 1) {
            bgPaint.setShader(new LinearGradient(rect.left, rect.centerY(), rect.right, rect.centerY(),
                    bgColor, null, Shader.TileMode.CLAMP));
        } else if (bgColor != null && bgColor.length == 1) {
            bgPaint.setShader(null);
            bgPaint.setColor(bgColor[0]);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The shadow is drawn first so the shape covers it.
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, shadowPaint);
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, bgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha applies to both paints, while the colour filter below applies only to the shape.
        bgPaint.setAlpha(alpha);
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int shapeRadius;
        /**
         * The default shadow is black with an alpha of 0x33, about 20% opaque.
         */
        private int shadowColor = 0x33000000;
        private int shadowRadius;
        private int offsetX;
        private int offsetY;
        private int[] bgColor;

        public Builder setShapeRadius(int shapeRadius) {
            this.shapeRadius = shapeRadius;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        /**
         * The array reference is kept as given, so changing it later alters the gradient the next
         * time the drawable's bounds change.
         */
        public Builder setBgColor(int[] bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public ShadowDrawable builder() {
            return new ShadowDrawable(this);
        }
    }
}
