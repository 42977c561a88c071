/*
 * Lays out up to five AqiItemDayView children side by side with equal weights, then draws a smooth
 * curve through each child's chart point on top of them, plus a dot in that day's AQI colour.
 * setWeatherAirList copies the data, finds the list's minimum and maximum AQI, and hands both
 * bounds and the day to each child, adding or trimming children as needed. The children compute
 * their points while measuring. draw then reads those points back to build the path. ScCopier
 * strokes the curve using the per-child colours collected in the same pass.
 */
package com.selvirel.video.weather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.selvirel.sdk.weather.model.WeatherAir;
import com.selvirel.video.weather.widget.feature.ScCopier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Aqi5DaysView extends LinearLayout {

    private Paint paint;
    private Path path;
    private List<WeatherAir> weatherAirList;
    /**
     * Per-day colours for the curve. The array is sized to the whole list in setWeatherAirList,
     * but drawLine fills only one entry per child, so at most the first five.
     */
    private int[] colors;
    /**
     * Fraction of the span between a point's neighbours that is used to offset its Bezier control
     * points; larger values round the curve more.
     */
    private final float intensity = 0.16f;

    private int radius = 6;
    private int lineWidth;

    public Aqi5DaysView(Context context) {
        this(context, null);
    }

    public Aqi5DaysView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Aqi5DaysView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Aqi5DaysView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setOrientation(HORIZONTAL);
        weatherAirList = new ArrayList<>();
        radius = ScreenUtil.dip2px(3);
        lineWidth = ScreenUtil.dip2px(1);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);
        path = new Path();
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first so the curve and dots sit on top of them. Anything thrown while
        // drawing the curve is caught and dropped.
        super.draw(canvas);
        try {
            drawLine(canvas);
        } catch (Throwable throwable) {
        }
    }

    private void drawLine(Canvas canvas) {
        if (getChildCount() == 0) {
            return;
        }
        if (weatherAirList.isEmpty()) {
            return;
        }
        path.reset();
        // Saved so the canvas is restored to this depth afterwards, undoing any saves made while
        // the curve was drawn.
        int count = canvas.getSaveCount();
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast to AqiItemDayView, so only such views may be added here.
            AqiItemDayView aqiItemDayView = (AqiItemDayView) getChildAt(i);
            float startX = aqiItemDayView.getPointX();
            float startY = aqiItemDayView.getPointY();
            colors[i] = aqiItemDayView.getColor();
            if (i == 0) {
                path.moveTo(startX, startY);
            } else {
                AqiItemDayView preAqiItemDayView = (AqiItemDayView) getChildAt(i - 1);
                float preX = preAqiItemDayView.getPointX();
                float preY = preAqiItemDayView.getPointY();

                float endX = startX;
                float endY = startY;

                float ppx = preX;
                float ppy = preY;
                float np = startX;
                float npy = startY;
                // The first segment has no point before the previous one, so the previous point
                // stands in for it. Likewise, the last segment uses its own end point when no next
                // point exists.
                if (i != 1) {
                    AqiItemDayView prePreAqiItemDayView = (AqiItemDayView) getChildAt(i - 2);
                    ppx = prePreAqiItemDayView.getPointX();
                    ppy = prePreAqiItemDayView.getPointY();
                }
                if (i != getChildCount() - 1) {
                    AqiItemDayView nextAqiItemDayView = (AqiItemDayView) getChildAt(i + 1);
                    np = nextAqiItemDayView.getPointX();
                    npy = nextAqiItemDayView.getPointY();
                }
                // Each end's tangent is the span between that point's two neighbours. Example:
                // with points at x = 0, 100 and 200, segment i = 1 gets control x-values 0 + (100
                // − 0) × 0.16 = 16 and 100 − (200 − 0) × 0.16 = 68.
                float preControlX = preX + (endX - ppx) * intensity;
                float preControlY = preY + (endY - ppy) * intensity;
                float endControlX = startX - (np - preX) * intensity;
                float endControlY = startY - (npy - preY) * intensity;
                path.cubicTo(preControlX, preControlY, endControlX, endControlY, endX, endY);
            }
        }
        ScCopier superCopier = new ScCopier();
        superCopier.setColors(colors);
        superCopier.setWidths(lineWidth);
        superCopier.draw(canvas, path);
        for (int i = 0; i < getChildCount(); i++) {
            AqiItemDayView aqiItemDayView = (AqiItemDayView) getChildAt(i);
            float x = aqiItemDayView.getPointX();
            float y = aqiItemDayView.getPointY();
            paint.setColor(aqiItemDayView.getColor());
            // Dots are drawn after the curve so they cover the joins between segments.
            canvas.drawCircle(x, y, radius, paint);
        }
        canvas.restoreToCount(count);
    }

    private int getMinAqi(List<WeatherAir> weatherAirList) {
        if (weatherAirList != null && !weatherAirList.isEmpty()) {
            WeatherAir min = Collections.min(weatherAirList, new AqiComparator());
            return min.getAqi();
        }
        return 0;
    }

    private int getMaxAqi(List<WeatherAir> weatherAirList) {
        if (weatherAirList != null && !weatherAirList.isEmpty()) {
            WeatherAir max = Collections.max(weatherAirList, new AqiComparator());
            return max.getAqi();
        }
        return 0;
    }

    public void setWeatherAirList(List<WeatherAir> weatherAirList) {
        if (weatherAirList == null) {
            return;
        }
        this.weatherAirList.clear();
        this.weatherAirList.addAll(weatherAirList);
        colors = new int[weatherAirList.size()];
        // Both bounds come from the whole list, not only the five days shown, so the children's
        // vertical scale can include days that are not displayed.
        int maxAqi = getMaxAqi(this.weatherAirList);
        int minAqi = getMinAqi(this.weatherAirList);
        // Children are reused by index and created only when missing. Any beyond the capped count
        // are removed from the end backwards so the remaining indices stay valid.
        int minSize = Math.min(5, this.weatherAirList.size());
        for (int i = 0; i < minSize; i++) {
            AqiItemDayView itemView = (AqiItemDayView) getChildAt(i);
            if (itemView == null) {
                itemView = createItem();
                addView(itemView);
            }
            itemView.setMaxAqi(maxAqi);
            itemView.setMinAqi(minAqi);
            itemView.setWeatherAir(this.weatherAirList.get(i));
        }
        if (getChildCount() > minSize) {
            for (int i = getChildCount() - 1; i >= minSize; i--) {
                removeViewAt(i);
            }
        }
        invalidate();
    }

    private AqiItemDayView createItem() {
        AqiItemDayView view = new AqiItemDayView(getContext());
        LinearLayout.LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Orders by AQI ascending, treating equal values as equal, for use by Collections.min and
     * Collections.max.
     */
    private static class AqiComparator implements Comparator<WeatherAir> {
        @Override
        public int compare(WeatherAir o1, WeatherAir o2) {
            if (o1.getAqi() == o2.getAqi()) {
                return 0;
            }
            return o1.getAqi() > o2.getAqi() ? 1 : -1;
        }
    }

}
