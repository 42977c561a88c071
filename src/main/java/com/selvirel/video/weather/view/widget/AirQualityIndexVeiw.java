/*
 * Draws an air-quality gauge: a light background arc of 172 degrees, a coloured arc over it whose
 * sweep grows with the AQI value, and the value itself at the bottom centre in the same colour.
 * setData only stores the clamped value, so the caller must invalidate afterwards to redraw.
 * onMeasure sizes the arc's oval so that both arcs run across the top of the view.
 */
package com.selvirel.video.weather.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.selvirel.sdk.weather.WeatherUtil;

public class AirQualityIndexVeiw extends View {
  /**
   * setData caps values at this, which also bounds the sweep that getEndAngle returns.
   */
  private static final int MAX_AQI = 500;

  /**
   * Drawn until setData is first called.
   */
  private int quality = 50;
  private static final int strokeWidthDp = 5;
  float strokeWidthPx;
  RectF drawArea;
  Paint arcPaint, textPaint;

  int defaultColor;

  private int TEXT_SIZE;
  private int TEXT_STROKE_SIZE;

  public AirQualityIndexVeiw(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    arcPaint = new Paint();
    arcPaint.setStyle(Paint.Style.STROKE);
    strokeWidthPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            strokeWidthDp,
            getContext().getResources().getDisplayMetrics()
    );
    arcPaint.setStrokeWidth(strokeWidthPx);
    arcPaint.setAntiAlias(true);
    arcPaint.setStrokeCap(Paint.Cap.ROUND);

    textPaint = new Paint();
    TEXT_SIZE = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            20,
            getContext().getResources().getDisplayMetrics()
    );
    TEXT_STROKE_SIZE = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            1,
            getContext().getResources().getDisplayMetrics()
    );
    textPaint.setTextSize(TEXT_SIZE);
    textPaint.setStrokeWidth(TEXT_STROKE_SIZE);
    textPaint.setAntiAlias(true);
    defaultColor = Color.parseColor("#F5F5F5");

    drawArea = new RectF();
  }

  public void setData(int quality) {
    if (quality > MAX_AQI) {
      quality = MAX_AQI;
    }
    this.quality = quality;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The inset of half a stroke keeps the round-capped stroke inside the bounds. Doubling the
    // height puts the oval's centre on the bottom edge, so an arc from 184° to 356° spans the
    // view's top half, symmetric about 270°.
    drawArea.set(strokeWidthPx / 2,
            strokeWidthPx / 2,
            getMeasuredWidth() - strokeWidthPx / 2,
            getMeasuredHeight() * 2 - strokeWidthPx / 2);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The background arc is drawn first so the coloured arc paints over its start.
    arcPaint.setColor(defaultColor);
    //默认画一条172°的背景弧形
    canvas.drawArc(drawArea,
            184f,
            172f,
            false,
            arcPaint);
    // The colour comes from the AQI level and is reused for both the arc and the number.
    int color = getResources().getColor(WeatherUtil.getAqiColorRes(quality));
    arcPaint.setColor(color);
    canvas.drawArc(drawArea,
            184f,
            getEndAngle(),
            false,
            arcPaint);

    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setColor(color);
    // x is the horizontal centre, and since the text is centre-aligned, the number sits centred
    // with its baseline on the bottom edge.
    canvas.drawText(quality + "", getWidth() / 2, getHeight(), textPaint);
  }

  /**
   * Maps AQI to a sweep in degrees, piecewise: 0–90 maps 1:1, 90–200 to 90–120, 200–300 to
   * 120–150, 300–400 to 150–165, and above 400 to 165–180. Example: 150 gives i=60 and
   * v=30*60/110≈16.4, so the sweep is (int)106.4=106. The value 500 gives 180.
   */
  private int getEndAngle() {
    if (quality <= 90) {
      return quality;
    }
    else if (quality <= 200) {
      int i = quality - 90;
      float v = 30f * (i / 110f);
      return (int) (90f + v);
    }
    else if (quality <= 300) {
      int i = quality - 200;
      float v = 30f * (i / 100f);
      return (int) (120f + v);
    }
    else if (quality <= 400) {
      int i = quality - 300;
      float v = 15f * (i / 100f);
      return (int) (150f + v);
    }
    else {
      int i = quality - 400;
      float v = 15f * (i / 100f);
      int value = (int) (165f + v);
      // The cap keeps the coloured arc within the 172° background; 500 would otherwise give 180.
      if (value > 172) {
        value = 172;
      }
      return value;
    }
  }
}
