/*
 * Draws two smoothed temperature curves with a dot at each point over a horizontal RecyclerView of
 * WeatherDay items: one curve through the high temperatures and one through the low temperatures.
 * On every onDrawOver it finds a single minimum and maximum across both highs and lows of the
 * whole data list. It then maps each temperature linearly onto the height of the first child's
 * ttv_day view. Cubic Bezier segments join item centres from up to two items before the first
 * visible one to up to two after the last. The two paths and the two paints are fields reused on
 * every draw, so each draw resets the paths and switches the paints between stroke and fill.
 */
package com.selvirel.video.weather.widget.feature;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.selvirel.sdk.weather.model.WeatherDay;
import com.selvirel.video.qkdbase.base.QBaseAdapter;
import com.selvirel.video.weather.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WeatherDayItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Tension of the Bezier control points: each control point sits this fraction of the distance
     * between the neighbouring anchors away from its own anchor, so 0 would give straight
     * segments.
     */
    private final float intensity = 0.16f;
    private float lineWidth = 6;
    //画笔
    private Paint dayPaint;
    private Paint nightPaint;
    //每条曲线的圆点的半径
    private float radius;
    private int dayLineColor = 0xFFE2E2E2;
    /**
     * Starts from the day colour, so both curves and both sets of dots are drawn in the same grey.
     */
    private int nightLineColor = dayLineColor;

    //白天和晚上的路径
    protected Path pathDay;
    /**
     * Kept as fields and reused; onDrawOver resets both before rebuilding them, so points from the
     * previous frame never carry over.
     */
    protected Path pathNight;

    public WeatherDayItemDecoration() {
        // Both sizes are converted to pixels here (3dp dot radius, 1dp stroke), replacing the
        // field default of 6 before the paints read lineWidth.
        radius = ScreenUtil.dip2px(3);
        lineWidth = ScreenUtil.dip2px(1);

        dayPaint = new Paint();
        dayPaint.setColor(dayLineColor);
        dayPaint.setAntiAlias(true);
        dayPaint.setStrokeWidth(lineWidth);
        dayPaint.setStyle(Paint.Style.STROKE);
        nightPaint = new Paint();
        nightPaint.setColor(nightLineColor);
        nightPaint.setAntiAlias(true);
        nightPaint.setStrokeWidth(lineWidth);
        nightPaint.setStyle(Paint.Style.STROKE);
        pathDay = new Path();
        pathNight = new Path();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // With no children there is no item view to measure width and height from, so nothing is
        // drawn.
        if (parent.getChildCount() == 0) {
            return;
        }
        //重置路径
        pathDay.reset();
        pathNight.reset();
        //线性布局管理器
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        // The adapter is cast to QBaseAdapter<WeatherDay, ?> and the layout manager to
        // LinearLayoutManager; any other type throws ClassCastException here.
        RecyclerView.Adapter adapter = parent.getAdapter();
        //天气的数据
        final List<WeatherDay> weatherDayList = ((QBaseAdapter<WeatherDay, ?>) adapter).getData();
        //白天温度的最大值
        int dayMaxTemper = getMaxDayTemp(weatherDayList);
        //晚上温度的最大值
        int nightMaxTemper = getMaxNightTemp(weatherDayList);
        //白天温度的最小值
        int dayMinTemper = getMinDayTemp(weatherDayList);
        //晚上温度的最小值
        int nightMinTemper = getMinNightTemp(weatherDayList);
        // One shared range puts both curves on the same scale, e.g. highs 20..28 and lows 12..18
        // give a range of 12..28.
        int maxTemper = Math.max(dayMaxTemper, nightMaxTemper);
        int minTemper = Math.min(dayMinTemper, nightMinTemper);
        // All geometry comes from the first child's ttv_day view: every item is assumed to have
        // its width, and its height is the vertical band the curves occupy.
        View childView = parent.getChildAt(0);
        View itemView = childView.findViewById(R.id.ttv_day);
        //计算相对于父控件的每一个天气item的宽度
        int childWidth = itemView.getWidth();
        int childHeight = itemView.getHeight();
        //得到第一个子控件在父控件中的最左侧距离
        float childLeft = childView.getX();
        //温度item在Y轴上的位置
        float childTop = itemView.getY();
        //获得第一个可见View的位置
        int firstItemPosition = manager.findFirstVisibleItemPosition();
        // findFirstVisibleItemPosition returns -1 (RecyclerView.NO_POSITION) when nothing is
        // visible.
        if (firstItemPosition == -1) {
            return;
        }
        //计算绘制的第一个曲线起始点
        int curvePointStartIndex;
        // Starting up to two items before the first visible one lets the segment entering the
        // screen and its control points match the scrolled-off neighbours, e.g. first 5 gives 3,
        // first 1 gives 0, first 0 gives 0.
        if (firstItemPosition > 1) {
            curvePointStartIndex = firstItemPosition - 2;
        } else if (firstItemPosition > 0) {
            curvePointStartIndex = firstItemPosition - 1;
        } else {
            curvePointStartIndex = firstItemPosition;
        }
        //获得最后一个可见View的位置
        int lastItemPosition = manager.findLastVisibleItemPosition();
        //计算绘制的最后一个曲线终点
        int curvePointEndIndex;
        // Mirrors the start, clamped to the last index, e.g. with 10 items a last visible of 6
        // gives 8, of 8 gives 9, of 9 stays 9.
        if (lastItemPosition < adapter.getItemCount() - 2) {
            curvePointEndIndex = lastItemPosition + 2;
        } else if (lastItemPosition < adapter.getItemCount() - 1) {
            curvePointEndIndex = lastItemPosition + 1;
        } else {
            curvePointEndIndex = lastItemPosition;
        }
        // Each index in the range must exist in getData(), so the list size has to match the
        // adapter's item count.
        for (int i = curvePointStartIndex; i <= curvePointEndIndex; i++) {
            WeatherDay day = ((QBaseAdapter<WeatherDay, ?>) adapter).getData().get(i);
            // Centre of item i measured from the first visible child, e.g. childLeft -30, width
            // 100, first visible 5, i 3: -30 + 300 + 50 - 500 = -180, off the left edge.
            float x = childLeft + i * childWidth + childWidth / 2f - (firstItemPosition * childWidth);
            float dayY = 0;
            float nightY = 0;
            // If every temperature is equal the range is zero, so all points go to the band's
            // middle instead of dividing by zero.
            if (maxTemper == minTemper) {
                dayY = childHeight / 2.0f + childTop;
                nightY = dayY;
            } else {
                // Pixels per degree, with maxTemper at childTop and minTemper at the band's
                // bottom, e.g. height 120 and range 12..28 give 7.5, so a high of 24 sits (28 -
                // 24) * 7.5 = 30px below the top.
                float perTemper = (childHeight * 1.0f) / (maxTemper - minTemper);
                //根据温度值对绘制的点的纵坐标重新赋值
                dayY = (maxTemper - day.getHighTemperature()) * perTemper + childTop;
                nightY = (maxTemper - day.getLowTemperature()) * perTemper + childTop;
            }
            // The first point only moves the pen; each later point adds a cubic segment from the
            // previous point.
            if (i == curvePointStartIndex) {
                pathDay.moveTo(x, dayY);
                pathNight.moveTo(x, nightY);
            } else {
                WeatherDay lastDay = ((QBaseAdapter<WeatherDay, ?>) adapter).getData().get(i - 1);
                //当前位置上一个点的横坐标
                float lastX = childLeft + (i - 1) * childWidth + childWidth / 2.0f - (firstItemPosition * childWidth);
                float ldY;//当前位置上一个点白天的纵坐标
                float lnY;//当前位置上一个点夜晚的纵坐标
                if (maxTemper == minTemper) {
                    ldY = childHeight / 2.0f + childTop;
                    lnY = ldY;
                } else {
                    float perTemper = (childHeight * 1.0f) / (maxTemper - minTemper);
                    ldY = (maxTemper - lastDay.getHighTemperature()) * perTemper + childTop;
                    lnY = (maxTemper - lastDay.getLowTemperature()) * perTemper + childTop;
                }
                //在开始当前位置的前两个点的画贝塞尔曲线时 确定前置位置的两个点
                float llDy;
                float lnnY;
                float llx;
                // For the second point there is no point before the previous one, so the previous
                // point stands in as its own predecessor.
                if (i - curvePointStartIndex == 1) {
                    llx = lastX;
                    llDy = ldY;
                    lnnY = lnY;
                } else {
                    WeatherDay llDay = ((QBaseAdapter<WeatherDay, ?>) adapter).getData().get(i - 2);
                    llx = childLeft + (i - 2) * childWidth + childWidth / 2.0f - (firstItemPosition * childWidth);

                    if (maxTemper == minTemper) {
                        llDy = childHeight / 2.0f + childTop;
                        lnnY = llDy;
                    } else {
                        float perTemper = (childHeight * 1.0f) / (maxTemper - minTemper);
                        llDy = (maxTemper - llDay.getHighTemperature()) * perTemper + childTop;
                        lnnY = (maxTemper - llDay.getLowTemperature()) * perTemper + childTop;
                    }
                }
                //四个点中最后一个点的坐标
                float nX;
                float nDy;
                float nnY;
                // The last point has no successor, so the current point stands in as its own next
                // point.
                if (i == curvePointEndIndex) {
                    nX = x;
                    nDy = dayY;
                    nnY = nightY;
                } else {
                    WeatherDay nDay = ((QBaseAdapter<WeatherDay, ?>) adapter).getData().get(i + 1);
                    nX = childLeft + (i + 1) * childWidth + childWidth / 2.0f - (firstItemPosition * childWidth);
                    if (maxTemper == minTemper) {
                        nDy = childHeight / 2.0f + childTop;
                        nnY = nDy;
                    } else {
                        float perTemper = (childHeight * 1.0f) / (maxTemper - minTemper);
                        nDy = (maxTemper - nDay.getHighTemperature()) * perTemper + childTop;
                        nnY = (maxTemper - nDay.getLowTemperature()) * perTemper + childTop;
                    }
                }

               //通过贝塞尔平滑曲线的控制点计算公式 计算弧形
                float wt = lastX + intensity * (x - llx);
                float wt1 = ldY + intensity * (dayY - llDy);
                float wt1_1 = lnY + intensity * (nightY - lnnY);
                float wt2 = x - intensity * (nX - lastX);
                float wt2_2 = dayY - intensity * (nDy - ldY);
                float wt2_2_2 = nightY - intensity * (nnY - lnY);
                pathDay.cubicTo(wt, wt1, wt2, wt2_2, x, dayY);
                pathNight.cubicTo(wt, wt1_1, wt2, wt2_2_2, x, nightY);
            }
        }
        // The paints were left in FILL by the previous frame's dots, so they are set back to
        // STROKE before the paths are drawn.
        dayPaint.setStyle(Paint.Style.STROKE);
        nightPaint.setStyle(Paint.Style.STROKE);
        c.drawPath(pathDay,dayPaint);
        c.drawPath(pathNight,nightPaint);
        dayPaint.setStyle(Paint.Style.FILL);
        nightPaint.setStyle(Paint.Style.FILL);

        // A second pass recomputes the same coordinates so the dots are painted on top of the
        // finished lines.
        for (int i = curvePointStartIndex; i <= curvePointEndIndex; i++) {
            WeatherDay day = ((QBaseAdapter<WeatherDay, ?>) adapter).getData().get(i);
            float x = childLeft + i * childWidth + childWidth / 2f - (firstItemPosition * childWidth);
            float dayY;
            float nightY;
            if (maxTemper == minTemper) {
                dayY = childHeight / 2.0f + childTop;
                nightY = dayY;
            } else {
                float perTemper = (childHeight * 1.0f) / (maxTemper - minTemper);
                //根据温度值对绘制的点的纵坐标重新赋值
                dayY = (maxTemper - day.getHighTemperature()) * perTemper + childTop;
                nightY = (maxTemper - day.getLowTemperature()) * perTemper + childTop;
            }
            c.drawCircle(x, dayY, radius, dayPaint);
            c.drawCircle(x, nightY, radius, nightPaint);
        }
    }

    //计算出白天温度的最小值
    private int getMinDayTemp(List<WeatherDay> weatherDayList) {
        // Smallest high temperature; a null list gives 0, and an empty list makes Collections.min
        // throw NoSuchElementException.
        return weatherDayList != null ? Collections.min(weatherDayList, new DayTempComparator()).getHighTemperature() : 0;
    }

    //计算出晚上温度的最小值
    private int getMinNightTemp(List<WeatherDay> weatherDayList) {
        // Smallest low temperature, with the same null and empty-list behaviour as the other three
        // helpers.
        return weatherDayList != null ? Collections.min(weatherDayList, new NightTempComparator()).getLowTemperature() : 0;
    }

    //计算出晚上温度的最大值
    private int getMaxNightTemp(List<WeatherDay> weatherDayList) {
        return weatherDayList != null ? Collections.max(weatherDayList, new NightTempComparator()).getLowTemperature() : 0;
    }

    //计算出白天温度的最大值
    private int getMaxDayTemp(List<WeatherDay> weatherDayList) {
        return weatherDayList != null ? Collections.max(weatherDayList, new DayTempComparator()).getHighTemperature() : 0;
    }

    //白天温度的比较规则
    private static class DayTempComparator implements Comparator<WeatherDay> {

        /**
         * Orders days by high temperature, ascending.
         */
        @Override
        public int compare(WeatherDay o1, WeatherDay o2) {
            if (o1.getHighTemperature() == o2.getHighTemperature()) {
                return 0;
            } else {
                return o1.getHighTemperature() > o2.getHighTemperature() ? 1 : -1;
            }
        }
    }

    /**
     * Orders days by low temperature, ascending.
     */
    private static class NightTempComparator implements Comparator<WeatherDay> {

        @Override
        public int compare(WeatherDay o1, WeatherDay o2) {
            if (o1.getLowTemperature() == o2.getLowTemperature()) {
                return 0;
            } else {
                return o1.getLowTemperature() > o2.getLowTemperature() ? 1 : -1;
            }
        }
    }
}
