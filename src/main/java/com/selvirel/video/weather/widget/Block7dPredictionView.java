/*
 * Renders a forecast card that switches between a horizontal day-by-day curve view and a vertical
 * list view of the same days. setData defers to displayData, which refills the shared day list,
 * sets the title and calls switchType. switchType records the mode, flips the two tab labels'
 * enabled state and calls showCurve or showList. Each of those detaches the other RecyclerView,
 * builds a fresh adapter over the shared list and attaches its own view once. A click on any day,
 * in either mode, goes through toWeatherMore, which routes to a detail page and reports that day's
 * offset.
 */
package com.selvirel.video.weather.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.noober.background.drawable.DrawableCreator;
import com.selvirel.sdk.weather.model.WeatherDay;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.QBaseAdapter;
import com.selvirel.video.qkdbase.base.QBaseViewHolder;
import com.selvirel.video.qkdbase.util.ResourceUtil;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.utils.WeatherThemeUtil;
import com.selvirel.video.weather.widget.feature.WeatherDayItemDecoration;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class Block7dPredictionView extends FrameLayout {

    /**
     * The one list both adapters read; displayData clears and refills this same object rather than
     * replacing it, so getSubList views and the curve adapter see the new days.
     */
    private List<WeatherDay> list;
    private RecyclerView weatherListView;
    private RecyclerView weatherChatView;
    private TextView tvList;
    private TextView tvChat;
    private View llSwitcher;
    private TextView tvTitle;
    private LinearLayout linearLayout;
    private QBaseAdapter<WeatherDay, QBaseViewHolder> WeatherListAdapter;
    /**
     * Pixel width given to each curve column, recomputed on every showCurve from linearLayout's
     * measured width.
     */
    private int itemWidth;
    /**
     * When true the list is collapsed to at most five days and the footer offers to expand; when
     * false every day is listed and the footer offers to collapse.
     */
    private boolean showMore;

    /**
     * Zero means no mode has been chosen yet; otherwise it holds R.id.tvChat or R.id.tvList, which
     * serve as the mode tags.
     */
    private int currentType = 0;

    public Block7dPredictionView(Context context) {
        this(context, null);
    }

    public Block7dPredictionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Block7dPredictionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_block_7d_prediction, this, true);
        int solidColor = ResourceUtil.getAttrColor(context, R.attr.weather_content_bg);
        setBackground(new DrawableCreator.Builder().setSolidColor(solidColor).build());
        linearLayout = findViewById(R.id.ll);
        llSwitcher = findViewById(R.id.llSwitcher);
        tvTitle = findViewById(R.id.tvTitle);
        tvChat = findViewById(R.id.tvChat);
        tvList = findViewById(R.id.tvList);
        // Toggles to the other mode and reports the switch, with event "2" when leaving the curve
        // and "1" when leaving the list; while currentType is still 0 a click does nothing.
        llSwitcher.setOnClickListener(view -> {
            if (currentType == R.id.tvChat) {
                switchType(R.id.tvList);
                ReportUtil.create(4014)
                        .put("type", "1")
                        .put("action", "4")
                        .put("event", "2")
                        .report();
            } else if (currentType == R.id.tvList) {
                switchType(R.id.tvChat);
                ReportUtil.create(4014)
                        .put("type", "1")
                        .put("action", "4")
                        .put("event", "1")
                        .report();
            }
        });
        list = new ArrayList<>();
    }

    private void switchType(int type) {
        currentType = type;
        // The label of the active mode is disabled and the other enabled, so the disabled label
        // marks the current view.
        tvChat.setEnabled(type != R.id.tvChat);
        tvList.setEnabled(type != R.id.tvList);
        if (type == R.id.tvChat) {
            showCurve();
        } else if (type == R.id.tvList) {
            showList();
        }
    }

    public void setData(List<WeatherDay> list) {
        if (list == null) {
            return;
        }
        // Deferred through post so displayData runs later on the UI thread, giving layout a chance
        // to measure linearLayout, whose width showCurve divides into column widths; a null list
        // is ignored and leaves the old days in place.
        linearLayout.post(() -> displayData(list));
    }

    private void displayData(List<WeatherDay> list) {
        this.list.clear();
        this.list.addAll(list);
        // Title is the day count followed by a fixed suffix, so 7 days gives a title starting with
        // "7".
        tvTitle.setText(list.size() + "天预报");
        // The first data load defaults to the curve; later loads keep whichever mode the user last
        // picked.
        if (currentType == 0) {
            currentType = R.id.tvChat;
            postInvalidate();
        }
        switchType(currentType);
    }

    private List<WeatherDay> getSubList() {
        // Returns a view backed by list, not a copy: with showMore true and 7 days this is days 0
        // to 4, with 3 days it is all 3, and with showMore false it is every day.
        return showMore ? list.subList(0, Math.min(5, list.size())) : list.subList(0, list.size());
    }

    private void showList() {
        // Only one of the two RecyclerViews sits in linearLayout at a time, so the curve is
        // removed before the list is shown.
        if (weatherChatView != null && weatherChatView.getParent() != null) {
            linearLayout.removeView(weatherChatView);
        }
        if (weatherListView == null) {
            // The list starts collapsed only when its RecyclerView is first created; later returns
            // to list mode keep the last expand or collapse state.
            showMore = true;
            weatherListView = new RecyclerViewBlock(getContext());
            weatherListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        }
        // A new adapter is built on every call, so the footer below is attached to this adapter
        // only and is added again each time list mode is entered.
        WeatherListAdapter = new QBaseAdapter<WeatherDay, QBaseViewHolder>(R.layout.weather_day_list_item, getSubList()) {
            @Override
            protected void convert(QBaseViewHolder holder, WeatherDay item) {
                holder.itemView.setBackgroundResource(WeatherThemeUtil.getHorizontalSelectorBackground(holder.itemView.getContext()));
                holder.loadImage(R.id.ivWeather, item.getSmartIcon())
                        .setText(R.id.tvDay, item.getSmartWeek())
                        .setText(R.id.tvDate, item.getDisplayDate())
                        .setText(R.id.tvWeather, item.getSmartText())
                        .setText(R.id.tvTemperature, item.getSmartTemperature());
                ImageView ivWeather = holder.getView(R.id.ivWeather);
                // Items whose isPre() is true get a half-white tint on the icon and disabled text;
                // the else branches clear both, because recycled holders may still carry an
                // earlier item's state.
                if (item.isPre()) {
                    ivWeather.setColorFilter(ContextCompat.getColor(Block7dPredictionView.this.getContext(), R.color.white_50));
                } else {
                    ivWeather.clearColorFilter();
                }
                boolean enableItem = !item.isPre();
                holder.getView(R.id.tvDay).setEnabled(enableItem);
                holder.getView(R.id.tvWeather).setEnabled(enableItem);
                holder.getView(R.id.tvTemperature).setEnabled(enableItem);
            }
        };
        weatherListView.setAdapter(WeatherListAdapter);
        // Inflated against this view for layout params but not attached, since the adapter places
        // it as a footer.
        View more = LayoutInflater.from(getContext()).inflate(R.layout.weather_day_list_more_item, this, false);
        more.setBackgroundResource(WeatherThemeUtil.getHorizontalSelectorBackground(getContext()));
        updateMoreText(more);
        // Reports only when expanding, then flips showMore, relabels the footer and swaps the
        // adapter data to the new getSubList view.
        more.setOnClickListener(view -> {
            if (showMore) {
                ReportUtil.create(4014)
                        .put("type", "1")
                        .put("action", "4")
                        .put("event", "3")
                        .report();
            }
            showMore = !showMore;
            updateMoreText(view);
            WeatherListAdapter.setNewData(getSubList());
            WeatherListAdapter.notifyDataSetChanged();
        });
        BaseAdapterUtil.addFooterView(WeatherListAdapter, more);
        WeatherListAdapter.setOnItemClickListener((adapter, view, position) -> {
            toWeatherMore(position);
        });
        // Skips the add when the list is already attached, for example when displayData re-runs in
        // list mode, because adding a view that already has a parent throws.
        if (weatherListView.getParent() == linearLayout) {
            return;
        }
        linearLayout.addView(weatherListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void toWeatherMore(int index) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "weather_more");
        // getFocusCity() is dereferenced directly, so a focus city must exist before any day is
        // clicked.
        bundle.putString("key_jump2_district_code", WeatherCityManager.getInstance().getFocusCity().districtCode);
        bundle.putInt("key_jump2_position", index);
        bundle.putBoolean("extra_task_video", true);
        // If the bottom bar has no "weather_more" tab, the page opens as a routed fragment inside
        // a container; otherwise the main screen is started with the same bundle.
        if (BottomTabManager.getInstance().getBottomTabItem("weather_more") == null) {
            bundle.putString("fragment_route", "qkan://app/fragment/weather_fragment_more");
            Router.build("qkan://app/fragment_container").with(bundle).go(getContext());
        } else {
            RouterUtil.startMain(ContextUtil.getContext(), bundle);
        }
        // The adapter position indexes list directly, which lines up because both adapters show
        // list from index 0 onward.
        ReportUtil.create(4014)
                .put("type", "1")
                .put("action", "4")
                .put("event", "4")
                .put("position", "" + list.get(index).getDayOffset())
                .report();
    }

    private void updateMoreText(View more) {
        TextView tvMore = more.findViewById(R.id.tvMore);
        // When collapsed, the label includes the full day count (15 days gives "15") with a down
        // arrow; when expanded it shows the collapse text with an up arrow.
        tvMore.setText(showMore ? "查看" + list.size() + "天天气" : "点击收起");
        tvMore.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, showMore ? R.drawable.icon_weather_arrow_down : R.drawable.icon_weather_arrow_up, 0);
    }

    private void showCurve() {
        if (weatherListView != null && weatherListView.getParent() != null) {
            linearLayout.removeView(weatherListView);
        }
        if (weatherChatView == null) {
            weatherChatView = new RecyclerViewBlock(getContext());
            weatherChatView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            weatherChatView.addItemDecoration(new WeatherDayItemDecoration());
        }
        // Five columns fill the visible width, for example a 1080 px container gives 216 px per
        // day, and any extra days scroll horizontally.
        itemWidth = linearLayout.getMeasuredWidth() / 5;
        // The curve always shows every day; showMore only affects list mode.
        QBaseAdapter<WeatherDay, QBaseViewHolder> adapter = new QBaseAdapter<WeatherDay, QBaseViewHolder>(R.layout.weather_day_chat_item, list) {
            @Override
            protected void convert(QBaseViewHolder holder, WeatherDay item) {
                holder.itemView.setBackgroundResource(WeatherThemeUtil.getVerticalSelectorBackground(holder.itemView.getContext()));
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.width = itemWidth;
                holder.itemView.setLayoutParams(params);
                // Past days are shown with disabled text and half-white tinted day and night
                // icons, the same treatment list mode gives them.
                boolean showForeCast = !item.isPre();
                holder.setViewEnabled(R.id.tv_week, showForeCast)
                        .setViewEnabled(R.id.tv_date, showForeCast)
                        .setViewEnabled(R.id.tv_day_weather, showForeCast)
                        .setViewEnabled(R.id.tv_night_weather, showForeCast)
                        .setViewEnabled(R.id.tv_day_temperature, showForeCast)
                        .setViewEnabled(R.id.tv_night_temperature, showForeCast)
                        .loadImage(R.id.iv_day_weather, item.getCodeDayIcon())
                        .loadImage(R.id.iv_night_weather, item.getCodeNightIcon())
                        .setText(R.id.tv_date, item.getDisplayDate())
                        .setText(R.id.tv_week, item.getSmartWeek())
                        .setText(R.id.tv_day_temperature, item.getHighTemperature() + "°")
                        .setText(R.id.tv_day_weather, item.getTextDay())
                        .setText(R.id.tv_night_weather, item.getTextNight())
                        .setText(R.id.tv_night_temperature, item.getLowTemperature() + "°")
                        .setText(R.id.tv_wind_ori, item.getWindDesc())
                        .setText(R.id.tv_wind_level, item.getWindLevelDesc());
                ImageView ivDayWeather = (ImageView) holder.getView(R.id.iv_day_weather);
                ImageView ivNightWeather = (ImageView) holder.getView(R.id.iv_night_weather);
                if (item.isPre()) {
                    int pureWhite50 = ContextCompat.getColor(Block7dPredictionView.this.getContext(), R.color.white_50);
                    ivDayWeather.setColorFilter(pureWhite50);
                    ivNightWeather.setColorFilter(pureWhite50);
                } else {
                    ivDayWeather.clearColorFilter();
                    ivNightWeather.clearColorFilter();
                }
            }
        };
        weatherChatView.setAdapter(adapter);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            toWeatherMore(position);
        });
        // Like showList, this attaches the curve only once, while the adapter is still replaced on
        // each call.
        if (weatherChatView.getParent() == linearLayout) {
            return;
        }
        linearLayout.addView(weatherChatView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
