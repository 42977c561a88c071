/*
 * Builds the city weather header as a RecyclerView list whose data items are Integer type codes,
 * each drawn as one block or ad slot. The constructor registers the types, onCreateDefViewHolder
 * builds the custom block views, and convert sends each bound item through bindItem to a per-type
 * binder. The binders read the shared weatherInfo, cityModel and fragmentManager fields, so
 * callers set these before binding or before the holders are created. A partial rebind through a
 * PAYLOAD_REFRESH payload only adjusts the first row's top margin, and the top block measures
 * where the header ends.
 */
package com.selvirel.video.weather.view.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.weather.model.WeatherInfo;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.ad.view.IWeatherAdView;
import com.selvirel.video.qkdbase.base.QBaseAdapter;
import com.selvirel.video.qkdbase.base.QBaseViewHolder;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.widget.Block24hPredictionView;
import com.selvirel.video.weather.widget.Block7dPredictionView;
import com.selvirel.video.weather.widget.BlockLivingIndexView;
import com.selvirel.video.weather.widget.BlockTopView;
import com.selvirel.video.weather.widget.BlockVideoPredictionView;
import com.selvirel.video.weather.widget.BlockWeatherView;
import com.selvirel.video.weather.widget.WeatherTodayTomorrowView;

import java.util.List;

import statistic.report.ReportUtil;

public class WeatherCityWeatherHeaderAdapter extends QBaseAdapter {

    public static final int TYPE_WEATHER = 1;
    public static final int TYPE_24H_PREDICTION = 2;
    public static final int TYPE_7D_PREDICTION = 3;
    public static final int TYPE_LIVING_INDEX = 4;
    public static final int TYPE_VIDEO_PREDICTION = 5;
    public static final int TYPE_IMAGE_STRIPE_1 = 6;
    public static final int TYPE_IMAGE_STRIPE_2 = 7;
    public static final int TYPE_TEXTUAL_AD = 8;
    public static final int TYPE_TOP = 9;

    /**
     * Payload value that bindWithPayloads checks to run a margin-only refresh of position 0
     * instead of a full rebind.
     */
    public static final int PAYLOAD_REFRESH = 998;

    private WeatherInfo weatherInfo;
    private CityModel cityModel;
    private FragmentManager fragmentManager;

    /**
     * Estimated header height used until the TYPE_TOP block has been laid out and bindItem
     * replaces it with that block's real top offset.
     */
    private int headerHeight = ScreenUtil.dp2px(473.0F);

    public WeatherCityWeatherHeaderAdapter(List data) {
        super(data);
        // Types registered with layout 0 are built directly in onCreateDefViewHolder, while the ad
        // types get a layout and are created by the superclass path.
        addItemType(TYPE_TOP, 0);
        addItemType(TYPE_WEATHER, 0);
        addItemType(TYPE_24H_PREDICTION, 0);
        addItemType(TYPE_7D_PREDICTION, 0);
        addItemType(TYPE_LIVING_INDEX, 0);
        // The video block type is registered only when the A/B switch leaves it enabled, so it has
        // no entry otherwise.
        if (!AbTestManager.getInstance().isWeatherVideoPredictionDisabled()) {
            addItemType(TYPE_VIDEO_PREDICTION, 0);
        }
        addItemType(TYPE_IMAGE_STRIPE_1, R.layout.weather_img_stripe_ad);
        addItemType(TYPE_IMAGE_STRIPE_2, R.layout.weather_img_stripe_ad);
        addItemType(TYPE_TEXTUAL_AD, R.layout.weather_textual_ad);
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setWeatherInfo(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Each data element is itself the view type, so the list must hold only Integer codes; any
        // other element fails this cast.
        return (Integer) getData().get(position);
    }

    @Override
    protected QBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TOP:
                // The top block is a fixed 16dp strip that is not bound to data; its position
                // marks where the header ends.
                return new QBaseViewHolder(setViewHeight(new BlockTopView(parent.getContext()),
                        com.norvarel.framework.core.utils.ScreenUtil.dip2px(16.0F)));
            case TYPE_WEATHER:
                BlockWeatherView blockWeatherView = new BlockWeatherView(parent.getContext());
                // The city is passed in at creation time, so setCityModel must be called before
                // this holder is built to reach the view.
                blockWeatherView.setCityModel(cityModel);
                return new QBaseViewHolder(wrapView(blockWeatherView));
            case TYPE_24H_PREDICTION:
                return new QBaseViewHolder(wrapView(new Block24hPredictionView(parent.getContext())));
            case TYPE_7D_PREDICTION:
                return new QBaseViewHolder(wrapView(new Block7dPredictionView(parent.getContext())));
            case TYPE_LIVING_INDEX:
                return new QBaseViewHolder(wrapView(new BlockLivingIndexView(parent.getContext())));
            case TYPE_VIDEO_PREDICTION:
                return new QBaseViewHolder(wrapView(new BlockVideoPredictionView(parent.getContext())));
        }
        // Ad types and any unknown codes fall through to the superclass, which builds the view
        // from the layout registered in the constructor.
        return (QBaseViewHolder) super.onCreateDefViewHolder(parent, viewType);
    }

    private FrameLayout createPlaceholder(ViewGroup parent) {
        FrameLayout placeholder = new FrameLayout(parent.getContext());
        placeholder.setBackgroundColor(0xffecf1f4);
        return placeholder;
    }

    private <T extends View> T wrapView(T view) {
        // Rows fill the list width and size their height to their content.
        return setViewHeight(view, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    private <T extends View> T setViewHeight(T view, int height) {
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Item is the Integer type code taken from the data list, not a model object.
        bindItem((QBaseViewHolder) helper, (Integer) item);
    }

    protected void bindItem(QBaseViewHolder helper, Integer item) {
        if (helper == null || item == null) {
            return;
        }
        switch (item) {
            case TYPE_TOP:
                // getTop is read in a posted runnable because the row has no position until layout
                // has run; the result replaces the 473dp estimate returned by getHeaderHeight.
                helper.itemView.post(() -> headerHeight = helper.itemView.getTop());
                break;
            case TYPE_WEATHER:
                bindWeather(helper);
                break;
            case TYPE_24H_PREDICTION:
                bind24hPrediction(helper);
                break;
            case TYPE_7D_PREDICTION:
                bind7dPrediction(helper);
                break;
            case TYPE_LIVING_INDEX:
                bindLivingIndex(helper);
                break;
            case TYPE_VIDEO_PREDICTION:
                bindVideoPrediction(helper);
                break;
            case TYPE_IMAGE_STRIPE_1:
                // The three ad slots bind by casting itemView to IWeatherAdView, so their
                // registered layouts must have a root view that implements it.
                bindImageStripe1((BaseViewHolder) helper);
                break;
            case TYPE_IMAGE_STRIPE_2:
                bindImageStripe2((BaseViewHolder) helper);
                break;
            case TYPE_TEXTUAL_AD:
                bindTextualAd(helper);
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindWithPayloads((QBaseViewHolder) holder, position, payloads);
    }

    public void bindWithPayloads(@NonNull QBaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads this is a normal full bind, which reaches convert and bindItem through
        // the superclass.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position);
            return;
        }
        // With payloads, only position 0 reacts, and only to a first payload equal to
        // PAYLOAD_REFRESH; every other payload leaves the holder as it was, unbound.
        if (position == 0 && !payloads.isEmpty()) {
            Object payload = payloads.get(0);
            if (payload instanceof Integer) {
                if ((Integer) payload == PAYLOAD_REFRESH) {
                    changeTopMargin(holder);
                }
            }
        }
    }

    private void changeTopMargin(QBaseViewHolder viewHolder) {
        // Assumes the view at position 0 is a BlockWeatherView, so the weather block has to be
        // first in the data for this cast to hold.
        BlockWeatherView blockWeatherView = (BlockWeatherView) viewHolder.itemView;
        if (blockWeatherView != null) {
            blockWeatherView.changeMarginTop();
        }
    }

    private void bindTextualAd(QBaseViewHolder helper) {
        WeatherAdManager.getInstance().bindAdView(AdConstants.AdPlot.WEATHER_TEXTUAL, (IWeatherAdView) helper.itemView);
    }

    private void bindVideoPrediction(QBaseViewHolder helper) {
        BlockVideoPredictionView blockVideoPredictionView = (BlockVideoPredictionView) helper.itemView;
        blockVideoPredictionView.setData();
        // The event is reported each time the row is bound, so scrolling it back into view reports
        // again.
        ReportUtil.create(4013).put("action", "3").report();
    }

    private void bindLivingIndex(QBaseViewHolder helper) {
        BlockLivingIndexView livingIndexView = (BlockLivingIndexView) helper.itemView;
        // The living index view gets the fragment manager before its data, so setFragmentManager
        // must be called on the adapter before this row binds.
        livingIndexView.setFragmentManager(fragmentManager);
        livingIndexView.setData(weatherInfo);
        ReportUtil.create(4010).put("type", "0").put("action", "3").report();
    }

    private void bind7dPrediction(QBaseViewHolder helper) {
        Block7dPredictionView block7dPredictionView = (Block7dPredictionView) helper.itemView;
        block7dPredictionView.setData(weatherInfo.getForecastDays());
        ReportUtil.create(4014).put("type", "0").put("action", "3").report();
    }

    private void bind24hPrediction(QBaseViewHolder helper) {
        // With no weather loaded the 24h row keeps whatever it showed before and reports nothing.
        if (weatherInfo == null) {
            return;
        }
        Block24hPredictionView block24HPredictionView = (Block24hPredictionView) helper.itemView;
        block24HPredictionView.setData(weatherInfo.getForecastHours());
        ReportUtil.reportEvent(4015);
    }

    private void bindWeather(BaseViewHolder helper) {
        // Without weather data the block keeps its previous content, but the event report and
        // click registration below still run.
        if (weatherInfo != null) {
            BlockWeatherView blockWeatherView = (BlockWeatherView) helper.itemView;
            blockWeatherView.setWeatherNow(weatherInfo.getNow());
            blockWeatherView.setWeatherAir(weatherInfo.getAir());
            blockWeatherView.setTodayWeather(weatherInfo.getTodayWeather());
            blockWeatherView.setWeatherAlert(weatherInfo.getWeatherAlerts());
            blockWeatherView.changeRefreshVisibility();
            WeatherTodayTomorrowView viewTodayTomorrow = blockWeatherView.findViewById(R.id.viewTodayTomorrow);
            // The today/tomorrow strip is shown only when there is at least one forecast day and
            // is hidden with GONE otherwise, so it takes no space.
            if (weatherInfo.getForecastDays() != null && !weatherInfo.getForecastDays().isEmpty()) {
                viewTodayTomorrow.bindData(weatherInfo.getForecastDays());
                if (viewTodayTomorrow.getVisibility() != View.VISIBLE) {
                    viewTodayTomorrow.setVisibility(View.VISIBLE);
                }
            } else {
                viewTodayTomorrow.setVisibility(View.GONE);
            }
        }
        ReportUtil.reportEvent(4016);
        // Clicks on viewChangeBG are passed to the adapter's child click listener and not handled
        // here.
        helper.addOnClickListener(R.id.viewChangeBG);
    }

    private void bindImageStripe1(BaseViewHolder helper) {
        WeatherAdManager.getInstance().bindAdView(AdConstants.AdPlot.WEATHER_IMAGE_STRIPE_1, (IWeatherAdView) helper.itemView);
    }

    private void bindImageStripe2(BaseViewHolder helper) {
        WeatherAdManager.getInstance().bindAdView(AdConstants.AdPlot.WEATHER_IMAGE_STRIPE_2, (IWeatherAdView) helper.itemView);
    }

    public void setCityModel(CityModel cityModel) {
        this.cityModel = cityModel;
    }
}
