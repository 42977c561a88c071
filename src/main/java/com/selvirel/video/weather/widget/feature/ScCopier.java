package com.selvirel.video.weather.widget.feature;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Strokes a path with colours that change along it from left to right: the colours are spread
 * evenly over the path's width, so with equal columns each point takes its own colour.
 */
public class ScCopier {

    private final Paint paint;
    private int[] colors;

    public ScCopier() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setWidths(float width) {
        paint.setStrokeWidth(width);
    }

    public void draw(Canvas canvas, Path path) {
        if (colors == null || colors.length == 0) {
            return;
        }
        if (colors.length == 1) {
            paint.setShader(null);
            paint.setColor(colors[0]);
        } else {
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            paint.setShader(new LinearGradient(bounds.left, 0, bounds.right, 0, colors, null, Shader.TileMode.CLAMP));
        }
        canvas.drawPath(path, paint);
    }
}
