/*
 * Shows a card with a lunar calendar view over a three-column grid of living-index suggestions,
 * with life-index ad items mixed in. setData copies the suggestions, appends cached ad items or
 * requests them and adds them to the adapter later, then binds a new adapter whose click handler
 * sends ad, clean and ordinary items to separate handlers. A view model supplies a replacement for
 * the clean entry, which the observer swaps in place while the view is attached. The view also
 * listens on EventBus for a cold-start event, after which the lunar lucky section's visibility is
 * set from an A/B flag.
 */
package com.selvirel.video.weather.widget;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.framework.router.RouterUtil;
import com.noober.background.drawable.DrawableCreator;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.config.model.AdConfigModel2;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.config.model.WeatherAdMenus;
import com.selvirel.sdk.weather.model.ChineseCalendar;
import com.selvirel.sdk.weather.model.WeatherDay;
import com.selvirel.sdk.weather.model.WeatherInfo;
import com.selvirel.sdk.weather.model.WeatherSuggestion;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.ad.view.IWeatherAdView;
import com.selvirel.video.qkdbase.base.QBaseAdapter;
import com.selvirel.video.qkdbase.base.QBaseViewHolder;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.util.ResourceUtil;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.model.WeatherCleanViewModel;
import com.selvirel.video.weather.view.dialog.WeatherSuggestionDialog;
import com.selvirel.video.weather.view.fragment.WeatherCleanDialogFragment;
import com.selvirel.video.weather.view.widget.LunarView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class BlockLivingIndexView extends FrameLayout {
    private RecyclerView recyclerView;
    private QBaseAdapter<WeatherSuggestion.Item, QBaseViewHolder> adapter;
    private WeatherInfo weatherInfo;
    /**
     * Obtained from the hosting activity, so it is shared with any other view or fragment that
     * asks the same activity for this type.
     */
    private WeatherCleanViewModel mCleanViewModel;
    private Observer<WeatherSuggestion.Item> cleanItemObserver;
    private FragmentManager mFragmentManager;
    private View mLineView;
    /**
     * Package-private, so other classes in this package can reach the lunar view directly.
     */
    LunarView lunarView;

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    public BlockLivingIndexView(Context context) {
        this(context, null);
    }

    public BlockLivingIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlockLivingIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registered before init, so the cold-start subscriber is active once construction
        // completes; onAttachedToWindow registers again in case a detach has removed it.
        register();
        init(context);
    }


    private void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_block_living_index, this, true);
        int solidColor = ResourceUtil.getAttrColor(context, R.attr.weather_content_bg);
        setBackground(new DrawableCreator.Builder().setSolidColor(solidColor).build());
        recyclerView = findViewById(R.id.recyclerView);
        mLineView = findViewById(R.id.line);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        lunarView = findViewById(R.id.lunar_view);
        initLunarView();
        // getContext() must be a FragmentActivity, or this cast throws while the view is being
        // inflated.
        mCleanViewModel = new ViewModelProvider((FragmentActivity) getContext(), new ViewModelProvider.NewInstanceFactory()).get(WeatherCleanViewModel.class);
        // Replaces the first clean item in the grid with the pushed item and redraws only that
        // cell; if the adapter has not been built, the item is null or the grid has no clean
        // entry, nothing changes.
        cleanItemObserver = item -> {
            if (adapter == null || item == null) {
                return;
            }
            List<WeatherSuggestion.Item> data = adapter.getData();
            int index = -1;
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isClean()) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                data.remove(index);
                data.add(index, item);
                adapter.notifyItemRangeChanged(index, 1);
            }
        };
    }

    private void bindSuperscriptTextualAd() {
        WeatherAdManager.getInstance().bindAdView(AdConstants.AdPlot.WEATHER_SUPERSCRIPT_TEXTUAL_2, (IWeatherAdView) findViewById(R.id.adSuperscriptTextual));
    }

    public void setData(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
        // weatherInfo must be non-null, because it is dereferenced here without a check.
        ChineseCalendar chineseCalendar = weatherInfo.getTodayChineseCalendar();
        if (chineseCalendar != null) {
            lunarView.setData(chineseCalendar);
        }
        List<WeatherSuggestion.Item> livingSuggestions;
        List<WeatherSuggestion.Item> ads = WeatherAdManager.getInstance().getLifeIndexAdItems();
        if (weatherInfo.getSuggestion() == null || weatherInfo.getSuggestion().getLivingSuggestions() == null) {
            livingSuggestions = new ArrayList<>();
        } else {
            // Copied so that appending ad items never modifies the list held by the weather model.
            livingSuggestions = new ArrayList<>(weatherInfo.getSuggestion().getLivingSuggestions());
        }
        if (ads == null || ads.isEmpty()) {
            // With no cached ad items, ads are requested and appended to whatever adapter the
            // field holds when the config arrives; an empty or missing menu, a null adapter or a
            // failed request leaves the grid as it is.
            WeatherAdManager.getInstance().requestAdConfig(new WeatherAdManager.OnGetWeatherAdConfigListener() {
                @Override
                public void onGetConfig(AdConfigModel2 configModel, WeatherAdMenus weatherAdMenus) {
                    if (weatherAdMenus == null || weatherAdMenus.getLifeIndexAdMenus() == null
                            || weatherAdMenus.getLifeIndexAdMenus().isEmpty()) {
                        return;
                    }
                    if (adapter == null) {
                        return;
                    }
                    adapter.addData(weatherAdMenus.getLifeIndexAdMenus());
                }

                @Override
                public void onGetConfigFailed() {
                }
            });
        } else {
            livingSuggestions.addAll(ads);
        }
        // Read once per setData, so a theme change shows up only on the next setData call.
        boolean darkTheme = ResourceUtil.isDarkTheme(getContext());
        adapter = new QBaseAdapter<WeatherSuggestion.Item, QBaseViewHolder>(R.layout.item_living_index, livingSuggestions) {
            @Override
            protected void convert(QBaseViewHolder holder, WeatherSuggestion.Item item) {
                holder
                        .loadImage(R.id.ivIcon, darkTheme ? item.getDarkThemeIconUrl() : item.getIconUrl())
                        .setText(R.id.tvTitle, item.getBrief())
                        .setText(R.id.tvDesc, item.getText());
                // Reports an exposure every time an item is bound, so scrolling or rebinding
                // reports the same item again; ad items and living items report under different
                // event ids.
                if (item.isAd()) {
                    ReportUtil.create(4029)
                            .put("action", "0")
                            .put("from", "3")
                            .put("name", item.getBrief())
                            .report();
                } else {
                    ReportUtil.create(4010)
                            .put("type", "0")
                            .put("action", "3")
                            .put("name", item.getText())
                            .report();
                }
            }
        };
        recyclerView.setAdapter(adapter);
        // Ad is checked before clean, so an item flagged as both is handled as an ad; everything
        // else opens the suggestion dialog.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            WeatherSuggestion.Item item = (WeatherSuggestion.Item) quickAdapter.getData().get(position);
            if (item.isAd()) {
                clickAd(item);
            } else if (item.isClean()) {
                clickCleanItem(item);
            } else {
                clickLiveItem(quickAdapter, view, position, item);
            }
        });
        bindSuperscriptTextualAd();
    }

    private void clickLiveItem(BaseQuickAdapter quickAdapter, View view, int position, WeatherSuggestion.Item item) {
        WeatherSuggestionDialog dialog = new WeatherSuggestionDialog(view.getContext());
        CityModel cityModel = WeatherCityManager.getInstance().getFocusCity();
        WeatherDay weatherDay = weatherInfo.getTodayWeather();
        // Falls back to an empty district and weather text and to "--" for temperature when the
        // focus city, current conditions or today's weather are missing.
        dialog.showSuggestion(
                (WeatherSuggestion.Item) quickAdapter.getData().get(position),
                cityModel != null && WeatherCityManager.getInstance().isCurrentDistrict(cityModel.districtCode),
                cityModel == null ? "" : cityModel.district,
                weatherInfo.getNow() == null ? "" : weatherInfo.getNow().getText(),
                weatherDay == null ? "--" : weatherDay.getSmartTemperature()
        );
        DialogManager.showDialog(view.getContext(), dialog);
        ReportUtil.create(4010)
                .put("type", "0")
                .put("action", "4")
                .put("name", item.getText())
                .report();
    }

    private void clickAd(WeatherSuggestion.Item item) {
        // Needs an Activity context and opens the item's jump URL, then reports the click with
        // that URL.
        RouterUtil.openSpecifiedPage((Activity) getContext(), Uri.parse(item.getJumpUrl()));
        ReportUtil.create(4029)
                .put("action", "1")
                .put("from", "3")
                .put("name", item.getBrief())
                .put("url", item.getJumpUrl())
                .report();
    }

    private void clickCleanItem(WeatherSuggestion.Item item) {
        // Without setFragmentManager having been called, a click on the clean item does nothing,
        // not even the report.
        if (mFragmentManager != null) {
            WeatherCleanDialogFragment weatherCleanDialogFragment = new WeatherCleanDialogFragment();
            weatherCleanDialogFragment.show(mFragmentManager, "clean_fragment");
            ReportUtil.create(4010)
                    .put("type", "0")
                    .put("action", "4")
                    .put("name", item.getText())
                    .report();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        register();
        if (mCleanViewModel != null) {
            // Observed against the activity's lifecycle, which outlives this view, so the observer
            // is removed again on detach; refresh asks the view model to publish the current clean
            // item.
            mCleanViewModel.getItem().observe((FragmentActivity) getContext(), cleanItemObserver);
            mCleanViewModel.refresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        unregister();
        if (mCleanViewModel != null) {
            // Removing the observer stops grid updates after detach; EventBus is unregistered as
            // well.
            mCleanViewModel.getItem().removeObserver(cleanItemObserver);
        }
        super.onDetachedFromWindow();
    }

    private void initLunarView() {
        // If cold start has already finished, a status-0 event is replayed to apply the flag now;
        // if it was skipped the flag is applied directly; otherwise the EventBus event applies it
        // later.
        if (ColdStartManager.getInstance().isColdStartFinished()) {
            onColdStartEvent(ColdStartEvent.create(0));
        } else if (ColdStartManager.getInstance().isColdStartSkipped()) {
            showLunarLuckyView();
        }
    }

    private void showLunarLuckyView() {
        boolean isShow = AbTestManager.getInstance().isLunarLuckyEnabled();
        if (lunarView != null) {
            lunarView.setLunarLuckyViewVisible(isShow);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColdStartEvent(ColdStartEvent event) {
        // Only status 0 applies the lunar lucky visibility; other statuses are ignored.
        if (event.status != 0) {
            return;
        }
        showLunarLuckyView();
    }
}
