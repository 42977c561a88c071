/*
 * Shows one city's weather as a page with a collapsible app bar header, a RecyclerView of weather
 * items, a feed container and pull-to-refresh. initView wires these parts in a fixed order. Both
 * loadData and a pull refresh call requestWeather, and WeatherPresenter answers through
 * showWeather, which rebuilds the item-type list and tells the adapter to redraw. While this page
 * is visible, its app bar offset is published through the singleton WeatherAppBarScrollObservable,
 * and hidden pages copy that offset so their headers stay in step. When an A/B flag is on, some
 * refreshes show a reward ad first, and the real refresh runs only after the ad closes.
 */
package com.selvirel.video.weather.view.fragment;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.product.ProductUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.weather.model.WeatherInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.BaseConstants;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.listener.OnRewardAdListener;
import com.selvirel.video.qkdbase.base.BaseVisibleFragment;
import com.selvirel.video.qkdbase.keyevent.IKeyEventChain;
import com.selvirel.video.qkdbase.keyevent.KeyEventSource;
import com.selvirel.video.qkdbase.observable.WeatherAppBarScrollObservable;
import com.selvirel.video.qkdbase.util.ResourceUtil;
import com.selvirel.video.qkdbase.util.TimerTaskManager;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.appbar.Behavior;
import com.selvirel.video.weather.appbar.WeatherAppBarLayout;
import com.selvirel.video.weather.feed.WeatherFeedHelper;
import com.selvirel.video.weather.model.WeatherBgRefreshViewModel;
import com.selvirel.video.weather.observer.CityWeatherInfoObservable;
import com.selvirel.video.weather.observer.WeatherBubbleObservable;
import com.selvirel.video.weather.presenter.WeatherPresenter;
import com.selvirel.video.weather.view.IWeatherView;
import com.selvirel.video.weather.view.adapter.SimpleKeyEventChain;
import com.selvirel.video.weather.view.adapter.WeatherCityWeatherHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class WeatherCityWeatherFragment extends BaseVisibleFragment
        implements WeatherAppBarScrollObservable.HeaderScrollObserver,
        WeatherBubbleObservable.Observer,
        IWeatherView {

    public static final String TAG = "WeatherCityWeatherFragment";
    /**
     * Arguments key for the CityModel. setArguments reads it, and the feed callback writes it back
     * into the bundle it builds.
     */
    public static final String ARG_CITY = "city";

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.appBarLayout)
    WeatherAppBarLayout mAppBarLayout;
    @BindView(R.id.newsContainer)
    FrameLayout mNewsContainer;
    @BindView(R.id.weatherRefreshLayout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * Set only from the arguments and may stay null, in which case requestWeather does nothing.
     */
    private CityModel city;

    private WeatherCityWeatherHeaderAdapter headerAdapter;

    private WeatherAppBarLayout.OnOffsetChangedListener offsetListener;
    private Behavior behavior;
    private WeatherAppBarScrollObservable.WrapperView wrapperView;
    private WeatherFeedHelper feedHelper;

    private IKeyEventChain keyEventChain;
    /**
     * showWeather clears and refills this same list instance, then only notifies the adapter
     * without passing the list again, so the field must not be replaced with a new list.
     */
    private List<Integer> itemTypes;

    private WeatherPresenter presenter;

    /**
     * True only for the refresh started after a reward ad closes, so onRefresh can take that
     * refresh back out of the shared refresh count.
     */
    private boolean pendingAdRefresh;

    public static WeatherCityWeatherFragment newInstance(Bundle args) {
        WeatherCityWeatherFragment fragment = new WeatherCityWeatherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns false once the header is fully collapsed, for example range 600 and offset -600
     * gives 600 > 600, which is false. The offset listener installs this callback only in that
     * collapsed state.
     */
    private Behavior.DragCallback dragCallback = new Behavior.DragCallback() {
        @Override
        public boolean canDrag(@NonNull WeatherAppBarLayout appBarLayout) {
            return appBarLayout.getTotalScrollRange() > -appBarLayout.getCurOffset();
        }
    };

    /**
     * A value of -1 means no scroll range has been seen yet, so the first offset callback never
     * triggers the range-change reset.
     */
    private int lastTotalScrollRange = -1;

    public WeatherCityWeatherFragment() {
        // Created here so the presenter exists before any view or data call reaches
        // requestWeather.
        presenter = new WeatherPresenter(this);
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            // Reading the city at argument time means it is ready before initView runs. A null
            // bundle leaves the previous city unchanged.
            city = (CityModel) args.getSerializable(ARG_CITY);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.weather_fragment_city_weather;
    }

    @Override
    protected void initView(View view) {
        initRefreshLayout();
        initAppBarLayout();
        initFeedHelper();
        registerKeyEventChain();
        registerObservers();
        initRecyclerView();
    }

    /**
     * Both observables are process-wide singletons, so this page must leave them itself. onDestroy
     * calls this.
     */
    private void unregisterObservers() {
        if (WeatherAppBarScrollObservable.getInstance().isRegistered(this)) {
            WeatherAppBarScrollObservable.getInstance().unregisterObserver(this);
        }

        if (WeatherBubbleObservable.getInstance().isRegistered(this)) {
            WeatherBubbleObservable.getInstance().unregisterObserver(this);
        }
    }

    private void registerObservers() {
        // The isRegistered checks make repeated calls harmless when initView runs more than once.
        if (!WeatherAppBarScrollObservable.getInstance().isRegistered(this)) {
            WeatherAppBarScrollObservable.getInstance().registerObserver(this);
        }

        if (!WeatherBubbleObservable.getInstance().isRegistered(this)) {
            WeatherBubbleObservable.getInstance().registerObserver(this);
        }
    }

    /**
     * The helper and its callback are created once. Cold-start initialisation still runs on every
     * call.
     */
    private void initFeedHelper() {
        if (feedHelper == null) {
            feedHelper = new WeatherFeedHelper(new WeatherFeedHelper.Callback() {
                @Override
                public boolean isFeedEnabled() {
                    // The feed is allowed only while the fragment is attached and not being
                    // removed.
                    return isAdded() && !isRemoving();
                }

                @Override
                public ViewGroup getFeedContainer() {
                    // Looked up again on each call from the current root view, so no stale
                    // container reference is kept.
                    return (ViewGroup) rootView.findViewById(R.id.newsContainer);
                }

                @Override
                public boolean isFeedActive() {
                    return isFragmentVisible();
                }

                @Override
                public FragmentManager getFragmentManager() {
                    return getChildFragmentManager();
                }

                @Override
                public Context getContext() {
                    return WeatherCityWeatherFragment.this.getContext();
                }

                @Override
                public Bundle getArguments() {
                    // Returns a new bundle on each call. The city is included only when present,
                    // and the page source is always included.
                    Bundle arguments = new Bundle();
                    if (city != null) {
                        arguments.putSerializable(ARG_CITY, city);
                    }
                    arguments.putSerializable("extra_weather_page", getWeatherFrom());
                    return arguments;
                }

                @Override
                public BaseConstants.WeatherFrom getWeatherFrom() {
                    return BaseConstants.WeatherFrom.WEATHER_HOME;
                }

                @Override
                public boolean isFeedVisible() {
                    // The feed counts as visible only when the header is fully collapsed. It is
                    // false until the behavior has been found.
                    if (behavior == null || mAppBarLayout == null) {
                        return false;
                    }
                    return behavior.isCollapsed((CoordinatorLayout) mAppBarLayout.getParent(), mAppBarLayout);
                }
            });
        }
        feedHelper.initFeedFragmentForColdStart();
    }

    private void initRefreshLayout() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (AbTestManager.getInstance().isWeatherBgRefreshAdEnabled()) {
                    // The ViewModel belongs to the activity, so the refresh count is shared by
                    // every city page in that activity.
                    WeatherBgRefreshViewModel model = new ViewModelProvider(
                            getActivity(), new ViewModelProvider.NewInstanceFactory()
                    ).get(WeatherBgRefreshViewModel.class);
                    model.incrementRefCount();

                    // With an interval of 3, refreshes 1 and 2 load normally. Refresh 3 shows the
                    // ad instead. The refresh that follows the ad raises the count to 4 and is
                    // then lowered back to 3, so the next ad comes on the sixth user refresh.
                    if (model.getRefCount() % AbTestManager.getInstance().getWeatherBgRefreshAdInterval() == 0) {
                        pendingAdRefresh = false;
                        showRefreshBgRewardAd();
                        // Stops the spinner right away, because this branch returns before any
                        // weather request.
                        mRefreshLayout.finishRefresh();
                        // 刷新在激励视频回调中触发
                        return;
                    }
                    if (pendingAdRefresh) {
                        model.decrementRefCount();
                    }
                }
                pendingAdRefresh = false;
                requestWeather();

                // Only when hosted by WeatherHomeFragment does a refresh also reload the parent's
                // ad.
                if (getParentFragment() instanceof WeatherHomeFragment) {
                    ((WeatherHomeFragment) getParentFragment()).refreshAd();
                }
                ReportUtil.create(4026)
                        .report();
            }
        });
    }

    private void registerKeyEventChain() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).addKeyEventChain(getKeyEventChain());
        }
    }

    /**
     * Created lazily as a single instance, so the object that unregisterKeyEventChain removes is
     * the same one that was added.
     */
    private IKeyEventChain getKeyEventChain() {
        if (keyEventChain == null) {
            keyEventChain = new SimpleKeyEventChain() {
                @Override
                public WeatherAppBarLayout getAppBarLayout() {
                    return mAppBarLayout;
                }

                @Override
                public RefreshLayout getRefreshLayout() {
                    return mRefreshLayout;
                }

                @Override
                public void scrollAppBarToTop() {
                    expandHeader();
                    ReportUtil.create(4060)
                            .put("action", "4")
                            .put("from", "0")
                            .put("type", "1")
                            .report();
                }

                @Override
                public boolean isHandleableSource(KeyEventSource source) {
                    // Only the visible page handles key events, and only if the source is global
                    // or comes from "weather_home".
                    return isFragmentVisible() && (source.isGlobal() || source.isFrom("weather_home"));
                }
            };
        }
        return keyEventChain;
    }

    private void unregisterKeyEventChain() {
        if (getActivity() instanceof MainActivity && keyEventChain != null) {
            ((MainActivity) getActivity()).removeKeyEventChain(keyEventChain);
        }
    }

    private void initAppBarLayout() {
        offsetListener = (appBarLayout, verticalOffset) -> {
            // Hidden pages ignore their own offset changes, so only the visible page publishes
            // offsets.
            if (!isFragmentVisible()) {
                return;
            }

            int totalScrollRange = appBarLayout.getTotalScrollRange();

            if (wrapperView == null) {
                // Tags this page's notifications with the WEATHER_HOME source, which
                // onHeaderScrollOffset uses to filter.
                wrapperView = new WeatherAppBarScrollObservable.WrapperView(WeatherAppBarScrollObservable.HeaderScrollSource.WEATHER_HOME);
            }
            if (appBarLayout.isScrollEnabled() != wrapperView.isScrollEnabled()) {
                wrapperView.setScrollEnabled(appBarLayout.isScrollEnabled());
            }

            // The behavior may not be available on the first callbacks before layout, so the
            // lookup is retried here. Without it, nothing after this point can run.
            if (behavior == null) {
                initBehavior();
            }
            if (behavior == null) {
                return;
            }

            // 滑动范围变化时重置头部位置
            if (lastTotalScrollRange != -1 && lastTotalScrollRange != totalScrollRange
                    && behavior.isAutoScrolling() && appBarLayout.isScrollEnabled()) {
                // This applies only after a range was recorded and only while an auto-scroll is
                // running. The expand then moves the header again, so this callback skips
                // publishing.
                lastTotalScrollRange = totalScrollRange;
                behavior.expand((CoordinatorLayout) mAppBarLayout.getParent(), mAppBarLayout);
                return;
            }
            lastTotalScrollRange = totalScrollRange;


            // Shares this page's range and offset so hidden pages can copy them.
            WeatherAppBarScrollObservable.getInstance().notifyHeaderScrollOffset(
                    wrapperView,
                    totalScrollRange,
                    verticalOffset
            );
            dispatchHeaderScroll();

            if (behavior != null && appBarLayout.isScrollEnabled()) {
                // When collapsed, for example range 600 and offset -600, dragging is gated by
                // dragCallback. Otherwise the gate is removed.
                if (totalScrollRange <= -verticalOffset) {
                    behavior.setDragCallback(dragCallback);
                } else {
                    behavior.setDragCallback(null);
                }
            }

            if (feedHelper != null) {
                feedHelper.onScrolled(totalScrollRange, verticalOffset);
            }
        };
        // Posted so the lookup runs after layout, when the layout params carry the behavior. The
        // page then jumps to the offset last published by other pages.
        mAppBarLayout.post(() -> {
            initBehavior();
            syncAppBarOffset();
        });

        mAppBarLayout.addOnOffsetChangedListener(offsetListener);
    }

    private void initBehavior() {
        if (mAppBarLayout == null) {
            return;
        }
        if (behavior == null) {
            // The behavior is found only when the app bar sits directly in a CoordinatorLayout
            // with a Behavior of this type. Otherwise the field stays null.
            ViewGroup.LayoutParams layoutParams = mAppBarLayout.getLayoutParams();
            if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layoutParams;
                if (params.getBehavior() instanceof Behavior) {
                    behavior = (Behavior) params.getBehavior();
                }
            }
        }
    }

    private void syncAppBarOffset() {
        if (mAppBarLayout == null || behavior == null) {
            return;
        }
        // Reads the last offset held by the shared observable, cut to an int. The behavior moves
        // only when that differs from the current offset.
        int offset = (int) WeatherAppBarScrollObservable.getInstance().getCurOffset();
        if (offset != mAppBarLayout.getCurOffset()) {
            behavior.setOffset((CoordinatorLayout) mAppBarLayout.getParent(), mAppBarLayout, offset);
        }
    }

    private void dispatchHeaderScroll() {
        // Nothing is sent until the adapter reports a positive header height, which avoids a
        // progress value based on zero height.
        if (headerAdapter == null ||
                headerAdapter.getHeaderHeight() <= 0 ||
                mAppBarLayout == null) {
            return;
        }
        int offset = mAppBarLayout.getCurOffset();
        WeatherAppBarScrollObservable.getInstance().notifyHeaderBgScrollProgress(
                wrapperView,
                headerAdapter.getHeaderHeight(),
                offset
        );
    }

    private void initRecyclerView() {
        // These are the placeholder items before any data arrives: type 1, then type 9 except on
        // small screens, then type 2.
        itemTypes = new ArrayList<>();
        itemTypes.add(Integer.valueOf(1));
        if (!ResourceUtil.isSmallScreen(getContext())) {
            itemTypes.add(Integer.valueOf(9));
        }
        itemTypes.add(Integer.valueOf(2));

        headerAdapter = new WeatherCityWeatherHeaderAdapter(itemTypes);
        headerAdapter.setFragmentManager(getChildFragmentManager());
        headerAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Ignores clicks on positions that no longer exist and fast double taps.
            if (position >= 0 && !ClickUtil.isFastDoubleClick()) {
                if (view.getId() == R.id.viewChangeBG) {
                    onChangeBackgroundClick();
                }
            }
        });
        mRecyclerView.setAdapter(headerAdapter);
        // The city is passed after the adapter is attached to the recycler.
        headerAdapter.setCityModel(city);
    }

    private void onChangeBackgroundClick() {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }

        if (mRefreshLayout != null) {
            // A programmatic refresh goes through onRefresh, so it takes part in the ad counting.
            mRefreshLayout.autoRefresh();
        }

        ReportUtil.create(4041)
                .put("from", "0")
                .put("action", "4")
                .report();
    }

    private void showRefreshBgRewardAd() {
        AdManager2.getInstance().showRewardAd(getActivity(), AdConstants.AdPlot.REWARD_WEATHER_REFRESH_BG, null, new OnRewardAdListener() {

            // Set only by onAdShow, so a close after a failed load does not start a refresh.
            private boolean adShown;

            public void onAdStart() {
                adShown = false;
            }

            @Override
            public void onAdShow() {
                adShown = true;
            }

            public void onAdDismiss() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose(boolean success) {
                // The refresh is triggered only if the ad was really shown and no refresh is
                // already running. The flag tells onRefresh to undo its count increment.
                if (adShown && mRefreshLayout != null && !mRefreshLayout.isRefreshing()) {
                    pendingAdRefresh = true;
                    mRefreshLayout.autoRefresh();
                }
            }

            @Override
            public void onAdLoadError() {

            }

            @Override
            public void onAdVideoError() {

            }
        });
    }

    @Override
    protected void loadData() {
        // The same request path as a pull refresh, without the ad counting.
        requestWeather();
    }

    private void requestWeather() {
        if (city != null) {
            presenter.loadWeather(city.getDistrictCode());
        }
    }

    @Override
    public void showWeather(String code, @Nullable WeatherInfo info) {
        // The spinner stops first, whatever the result, including a null result.
        mRefreshLayout.finishRefresh();

        if (isFragmentVisible()) {
            CityWeatherInfoObservable.getInstance().dispatchWeatherInfo(code, info);
        }

        // A failed load keeps the existing items and only shows a toast on the visible page.
        if (info == null) {
            if (isFragmentVisible()) {
                MsgUtilsWrapper.showToast(getContext(), mContext.getString(R.string.network_error));
            }
            return;
        }
        headerAdapter.setWeatherInfo(info);
        // Rebuilt in a fixed order. For example, on a large screen with hourly data, no daily
        // data, no suggestion and the tail item enabled, the list is 1, 9, 8, 2, 6, 7, 5.
        itemTypes.clear();
        itemTypes.add(Integer.valueOf(1));
        if (!ResourceUtil.isSmallScreen(getContext())) {
            itemTypes.add(Integer.valueOf(9));
        }
        itemTypes.add(Integer.valueOf(8));
        if (info.getForecastHours() != null && info.getForecastHours().size() > 0) {
            itemTypes.add(Integer.valueOf(2));
        }
        itemTypes.add(Integer.valueOf(6));
        if (info.getForecastDays() != null && info.getForecastDays().size() > 0) {
            itemTypes.add(Integer.valueOf(3));
        }
        itemTypes.add(Integer.valueOf(7));
        if (info.getSuggestion() != null) {
            itemTypes.add(Integer.valueOf(4));
        }
        if (!AbTestManager.getInstance().isWeatherTailItemDisabled()) {
            itemTypes.add(Integer.valueOf(5));
        }
        headerAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isLazyLoadEnabled() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page that becomes visible while resumed publishes its own header progress again, so
        // shared listeners match it.
        if (isResumed() && isVisibleToUser) {
            dispatchHeaderScroll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes what initView set up, so the singletons and the activity keep no references to
        // this destroyed page.
        if (mAppBarLayout != null && offsetListener != null) {
            mAppBarLayout.removeOnOffsetChangedListener(offsetListener);
        }
        if (feedHelper != null) {
            feedHelper.release();
        }
        unregisterKeyEventChain();
        unregisterObservers();
    }

    public void collapseHeader(boolean autoScroll) {
        // Only the visible page collapses. With autoScroll set, collapse is called even when the
        // header is already collapsed.
        if (!isFragmentVisible()) {
            return;
        }
        if (behavior == null || (!autoScroll && behavior.isCollapsed((CoordinatorLayout) mAppBarLayout.getParent(), mAppBarLayout))) {
            return;
        }
        behavior.collapse((CoordinatorLayout) mAppBarLayout.getParent(), mAppBarLayout);
        if (feedHelper != null) {
            feedHelper.pauseFeed();
        }
        if (ProductUtil.isQcWeatherTools() && getContext() instanceof Activity) {
            TimerTaskManager.getInstance().dismissTaskTimer((Activity) getContext(), false);
        }
    }

    public void expandHeader() {
        // Expansion is skipped when scrolling is disabled, but the feed is still stopped in that
        // case.
        if (behavior != null && mAppBarLayout != null && mAppBarLayout.isScrollEnabled()) {
            behavior.expand((CoordinatorLayout) mAppBarLayout.getParent(), mAppBarLayout);
        }
        if (feedHelper != null) {
            feedHelper.stopFeed();
        }
    }

    @Override
    public void onHeaderBgScrollProgress(WeatherAppBarScrollObservable.WrapperView view, float totalScrollRange, float curOffset) {

    }

    @Override
    public void onHeaderScrollOffset(WeatherAppBarScrollObservable.WrapperView view, float totalScrollRange, float curOffset) {
        city.getDistrict();
        // The visible page publishes offsets and so ignores them. Only hidden pages follow the
        // offset.
        if (isFragmentVisible()) {
            return;
        }
        // Only offsets published by WEATHER_HOME pages are copied.
        if (view == null || view.getSource() != WeatherAppBarScrollObservable.HeaderScrollSource.WEATHER_HOME) {
            return;
        }
        if (behavior == null || mAppBarLayout == null) {
            return;
        }
        behavior.setOffset((CoordinatorLayout) mAppBarLayout.getParent(), mAppBarLayout, (int) curOffset);
    }

    @Override
    public void onBubbleHide() {
        refreshHeaderItem();
    }

    /**
     * Uses a payload change on the first item, so the adapter can redraw it partly instead of
     * binding it again in full.
     */
    private void refreshHeaderItem() {
        if (headerAdapter != null) {
            headerAdapter.notifyItemChanged(0, Integer.valueOf(998));
        }
    }

    @Override
    public void onBubbleShow() {
        refreshHeaderItem();
    }
}
