/*
 * Builds the air-quality screen as a list with several row types, where each data item is itself
 * the view-type Integer. getItemViewType reads that Integer back, and convertByType sends each row
 * to one bind method per section. The header, health-suggestion and five-day sections read a
 * single WeatherInfo stored by setWeatherInfo, and leave their views unfilled while it is null.
 * setWeatherInfo does not notify the list. The component and suggestion grids are nested
 * RecyclerViews that get a new anonymous adapter on every bind. The two ad stripe types share one
 * layout and differ only in the ad slot passed to WeatherAdManager.
 */
package com.selvirel.video.weather.view.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.util.AppUtils;
import com.noober.background.drawable.DrawableCreator;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.weather.model.WeatherAir;
import com.selvirel.sdk.weather.model.WeatherDay;
import com.selvirel.sdk.weather.model.WeatherInfo;
import com.selvirel.sdk.weather.model.WeatherSuggestion;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.ad.view.IWeatherAdView;
import com.selvirel.video.qkdbase.base.QBaseAdapter;
import com.selvirel.video.qkdbase.base.QBaseViewHolder;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.util.ResourceUtil;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.view.dialog.WeatherSuggestionDialog;
import com.selvirel.video.weather.widget.Aqi5DaysView;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class AqiAdapter extends QBaseAdapter {
    /**
     * Each constant is both a view type and a data item: the list holds these Integers, and init
     * maps each one to a layout.
     */
    public static final int TYPE_AQI_HEADER = 1;
    public static final int TYPE_FIRST_NO_TITLE = 2;
    public static final int TYPE_WITH_TITLE = 3;
    public static final int TYPE_5D_AQI = 4;
    public static final int TYPE_AD_STRIPE_1 = 5;
    public static final int TYPE_AD_STRIPE_2 = 6;

    /**
     * Shared by all sections; the component grid alone falls back to a default WeatherAir when
     * this or its air data is null.
     */
    private WeatherInfo weatherInfo;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The switch in convertByType uses the holder's view type, which getItemViewType took from
        // this same item, so the type argument itself goes unused.
        convertByType((QBaseViewHolder) helper, (Integer) item);
    }

    public AqiAdapter(@Nullable List data) {
        super(data);
    }

    @Override
    protected void init() {
        super.init();
        addItemType(TYPE_AQI_HEADER, R.layout.aqi_item_header);
        addItemType(TYPE_FIRST_NO_TITLE, R.layout.block_first_no_title);
        addItemType(TYPE_WITH_TITLE, R.layout.block_with_title);
        addItemType(TYPE_5D_AQI, R.layout.block_5d_aqi);
        addItemType(TYPE_AD_STRIPE_1, R.layout.weather_img_stripe_ad);
        // Both stripe types inflate the same layout; only the ad slot chosen in their bind methods
        // differs.
        addItemType(TYPE_AD_STRIPE_2, R.layout.weather_img_stripe_ad);
    }

    @Override
    public int getItemViewType(int index) {
        // The item is the type, so data [1, 2, 5] renders header, component grid and first ad
        // stripe in that order; an item that is not an Integer fails the cast.
        return (int) getData().get(index);
    }

    public void setWeatherInfo(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
    }

    protected void convertByType(QBaseViewHolder helper, Integer type) {
        // A type outside the six constants binds nothing and leaves the inflated view untouched.
        switch (helper.getItemViewType()) {
            case TYPE_AQI_HEADER:
                bindAqiHeader(helper);
                break;
            case TYPE_FIRST_NO_TITLE:
                bindComponents(helper);
                break;
            case TYPE_WITH_TITLE:
                bindHealthSuggestions(helper);
                break;
            case TYPE_5D_AQI:
                bindAqi5Days(helper);
                break;
            case TYPE_AD_STRIPE_1:
                bindAdStripe1(helper);
                break;
            case TYPE_AD_STRIPE_2:
                bindAdStripe2(helper);
                break;
        }
    }

    private void bindAqiHeader(BaseViewHolder helper) {
        if (weatherInfo != null) {
            WeatherAir todayAir = weatherInfo.getAir();
            if (todayAir != null) {
                // The AQI number is turned into text by concatenation, and the publish date gets
                // the 发布 suffix; with no air data the text views keep their layout defaults.
                helper.setText(R.id.tvValue, "" + todayAir.getAqi())
                        .setText(R.id.tvLevel, todayAir.getQuality())
                        .setText(R.id.tvDesc, todayAir.getDesc())
                        .setText(R.id.tvTime, todayAir.getPublishDate() + "发布");
            }
            // Attached only when weatherInfo is set; the tap opens the AQI page URL from
            // H5PathUtil in a web view without a translucent status bar, then reports event 4022.
            helper.getView(R.id.tvDetail).setOnClickListener(v -> {
                ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
                options.translucentStatusBarEnable = false;
                options.url = H5PathUtil.getInstance(ContextUtil.getContext()).getWeatherAqi();
                options.engine = 1;
                AppUtils.openWebView(v.getContext(), options);
                ReportUtil.reportEvent(4022);
            });
        }
    }

    private void bindComponents(BaseViewHolder helper) {
        // With no air data, the components of a new WeatherAir are used, so the grid is still
        // given an adapter before data arrives.
        List components = weatherInfo != null && weatherInfo.getAir() != null
                ? weatherInfo.getAir().getComponents() : new WeatherAir().getComponents();
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setPadding(0, ScreenUtil.dp2px(4.0F), 0, ScreenUtil.dp2px(5.0F));
        // Components are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(helper.itemView.getContext(), 3));
        // A new adapter is created on every bind; each cell shows a component's name and value.
        QBaseAdapter componentAdapter = new QBaseAdapter(R.layout.aqi_component_item, components) {
            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                bindComponent((QBaseViewHolder) helper, (WeatherAir.ComponentItem) item);
            }

            protected void bindComponent(QBaseViewHolder helper, WeatherAir.ComponentItem item) {
                helper.setText(R.id.tvName, item.getName())
                        .setText(R.id.tvValue, item.getValue());
            }
        };
        recyclerView.setAdapter(componentAdapter);

        // The rounded 8dp background is rebuilt on each bind from the weather_block_bg theme
        // attribute, so it follows the theme in force at bind time.
        float dp8 = com.norvarel.framework.core.utils.ScreenUtil.dip2px(8.0F);
        recyclerView.setBackground(new DrawableCreator.Builder()
                .setCornersRadius(dp8)
                .setSolidColor(ResourceUtil.getAttrColor(helper.itemView.getContext(), R.attr.weather_block_bg))
                .build());
    }

    private void bindHealthSuggestions(final BaseViewHolder helper) {
        // The title is set and its drawables cleared before the null check, so the heading shows
        // even when there is no weather data.
        helper.setText(R.id.tvTitle, "健康建议");
        TextView tvTitle = helper.getView(R.id.tvTitle);
        tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        if (weatherInfo == null) return;
        // Read once per bind and captured by the inner adapter to pick the dark-theme or normal
        // icon URL for every cell.
        final boolean isDarkTheme = ResourceUtil.isDarkTheme(helper.itemView.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(helper.itemView.getContext(), 2));
        // A missing suggestion object gives an empty list, so the grid binds with no cells.
        QBaseAdapter adapter = new QBaseAdapter(R.layout.aqi_suggest_item,
                weatherInfo.getSuggestion() == null ? new ArrayList()
                        : weatherInfo.getSuggestion().getHealthSuggestions()) {
            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                bindSuggestion((QBaseViewHolder) helper, (WeatherSuggestion.Item) item);
            }

            protected void bindSuggestion(QBaseViewHolder helper, WeatherSuggestion.Item item) {
                helper.setImageUrl(R.id.ivIcon, isDarkTheme ? item.getDarkThemeIconUrl() : item.getIconUrl())
                        .setText(R.id.tvName, item.getText())
                        .setText(R.id.tvValue, item.getBrief());
                // Reported every time a cell is bound, so scrolling back or rebinding the block
                // reports the same suggestion again.
                ReportUtil.create(4007).put("type", "1").put("action", "3").put("name", item.getText()).report();
            }
        };
        recyclerView.setAdapter(adapter);
        // On tap the dialog gets the item, whether the focused city is the current district, the
        // district name or "", the current weather text or "", and today's temperature or "--",
        // then event 4007 is reported with action 4.
        adapter.setOnItemClickListener((quickAdapter, v, position) -> {
            WeatherSuggestionDialog dialog = new WeatherSuggestionDialog(v.getContext());
            CityModel city = WeatherCityManager.getInstance().getFocusCity();
            // weatherInfo is read again at tap time, so the dialog shows whatever info was set
            // most recently, not the info from bind time.
            WeatherDay weatherToday = weatherInfo.getTodayWeather();
            WeatherSuggestion.Item item = (WeatherSuggestion.Item) quickAdapter.getData().get(position);
            dialog.showSuggestion(item,
                    city != null && WeatherCityManager.getInstance().isCurrentDistrict(city.districtCode),
                    city == null ? "" : city.district,
                    weatherInfo.getNow() == null ? "" : weatherInfo.getNow().getText(),
                    weatherToday == null ? "--" : weatherToday.getSmartTemperature());
            DialogManager.showDialog(v.getContext(), dialog);
            ReportUtil.create(4007).put("type", "1").put("action", "4").put("name", item.getText()).report();
        });
        // A block-level report with type 0 is sent on each bind, after the adapter and click
        // handler are attached.
        ReportUtil.create(4007).put("type", "0").put("action", "3").report();
    }

    private void bindAqi5Days(BaseViewHolder helper) {
        TextView tvTitle = helper.getView(R.id.tvTitle);
        tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        // The title drawables are cleared even without data; the chart is left untouched when
        // weatherInfo is null.
        if (weatherInfo == null) return;
        Aqi5DaysView aqiView = helper.getView(R.id.aqiView);
        aqiView.setWeatherAirList(weatherInfo.getAirDays());
    }

    private void bindAdStripe1(BaseViewHolder helper){
        // The stripe layout's root view is cast to IWeatherAdView; a root of any other type would
        // throw here.
        WeatherAdManager.getInstance().showAd(AdConstants.AdPlot.WEATHER_IMAGE_STRIPE_AQI_1, (IWeatherAdView) helper.itemView);
    }

    private void bindAdStripe2(BaseViewHolder helper){
        WeatherAdManager.getInstance().showAd(AdConstants.AdPlot.WEATHER_IMAGE_STRIPE_AQI_2, (IWeatherAdView) helper.itemView);
    }
}
