/*
 * Shows a city's air-quality page: a collapsible app bar over a pull-to-refresh list whose rows
 * are chosen by integer type codes, with a news feed below and a floating ad. initView builds the
 * list with two starting rows, then initData creates the presenter, attaches a key-event chain to
 * the host activity, listens to app-bar offsets, asks the presenter for the focus city's weather
 * and sets up the feed. The presenter answers through showWeather, which ends the refresh, tints
 * the background by AQI and rebuilds the rows. App-bar offsets drive the title-bar swap,
 * bottom-bar visibility, drag rules and feed scroll callbacks.
 */
package com.selvirel.video.weather.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.norvarel.framework.annotation.Route;
import com.selvirel.product.ProductUtil;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.weather.WeatherUtil;
import com.selvirel.sdk.weather.model.WeatherAir;
import com.selvirel.sdk.weather.model.WeatherInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.BaseConstants;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.ad.widget.LeftFloatAdView;
import com.selvirel.video.qkdbase.base.BaseVisibleFragment;
import com.selvirel.video.qkdbase.keyevent.IKeyEventChain;
import com.selvirel.video.qkdbase.keyevent.IKeyEventObserver;
import com.selvirel.video.qkdbase.keyevent.KeyEventSource;
import com.selvirel.video.qkdbase.observable.WeatherAppBarScrollObservable;
import com.selvirel.video.qkdbase.util.TimerTaskManager;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.R2;
import com.selvirel.video.weather.appbar.Behavior;
import com.selvirel.video.weather.appbar.WeatherAppBarLayout;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.feed.WeatherFeedHelper;
import com.selvirel.video.weather.presenter.WeatherPresenter;
import com.selvirel.video.weather.view.IWeatherView;
import com.selvirel.video.weather.view.adapter.AqiAdapter;
import com.selvirel.video.weather.view.adapter.SimpleKeyEventChain;
import com.selvirel.video.weather.widget.title.WeatherSimpleTitleBar;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

@Route("qkan://app/fragment/weather_fragment_aqi")
public class WeatherAqiFragment extends BaseVisibleFragment implements OnRefreshListener, IWeatherView {

    /**
     * Event key reported when a key event routed through this page's chain scrolls the app bar
     * back to the top.
     */
    private static final int xhssTaskEventKey = 4060;
    /**
     * Event key reported each time the page turns visible.
     */
    private static final int weatherShow = 4028;

    @BindView(R2.id.root)
    View root;
    @BindView(R2.id.titleLayout)
    WeatherSimpleTitleBar mTitleLayout;
    @BindView(R2.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R2.id.recyclerView)
    FrescoRecyclerView recyclerView;
    @BindView(R2.id.adLeftFloat)
    LeftFloatAdView mAdView;
    @BindView(R2.id.appBarLayout)
    WeatherAppBarLayout appBarLayout;

    private AqiAdapter adapter;
    /**
     * Row type codes handed to the adapter at construction; showWeather clears and refills this
     * same list, then calls notifyDataSetChanged.
     */
    private List<Integer> aqiItems;

    private WeatherPresenter presenter;

    private IKeyEventChain keyEventChain;
    /**
     * Read from the app bar's CoordinatorLayout params on the first handled offset callback; until
     * then it is null, so loadData and isFeedVisible skip it.
     */
    private Behavior appBarBehavior;
    private WeatherAppBarLayout.OnOffsetChangedListener appBarOffsetListener;
    private WeatherAppBarScrollObservable.WrapperView wrapperView;
    private WeatherFeedHelper feedHelper;
    /**
     * True only while the back-click listener runs interceptKeyEvent, so scrollAppBarToTop reports
     * type "0" for a back click and "1" otherwise.
     */
    private boolean isBackPressing;

    /**
     * Installed only while the bar is fully collapsed; canDrag compares the range with the current
     * offset, e.g. range 300 and offset -300 gives 300 > 300, false, so the collapsed bar refuses
     * drags, while offset -200 gives true.
     */
    private Behavior.DragCallback dragCallback = new Behavior.DragCallback() {
        @Override
        public boolean canDrag(@NonNull WeatherAppBarLayout appBarLayout) {
            return appBarLayout.getTotalScrollRange() > -appBarLayout.getCurOffset();
        }
    };
    /**
     * Remembers whether the collapsed title is shown, so updateTitleBarState restyles the bar only
     * when the collapsed state actually changes.
     */
    private boolean isTitleShowing = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weather_aqi;
    }

    @Override
    protected void initView(View view) {
        // Uses the background for AQI 0 until showWeather brings a real value.
        root.setBackgroundResource(WeatherUtil.getAqiBackgroundRes(0));
        ImageView backImageView = mTitleLayout.getBackView();
        backImageView.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.color_373737), PorterDuff.Mode.SRC_ATOP);
        // mutate() keeps the tint off other users of the same drawable; in MainActivity the icon
        // keeps the dark tint and its layout visibility, in other hosts it turns white and is
        // shown.
        if (isMainActivity()) {
            backImageView.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.color_373737), PorterDuff.Mode.SRC_ATOP);
        } else {
            backImageView.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_ATOP);
            backImageView.setVisibility(View.VISIBLE);
        }
        refreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used; loading more is turned off.
        refreshLayout.setEnableLoadMore(false);
        // Two rows are shown before any weather arrives; showWeather extends this to six.
        aqiItems = new ArrayList<>();
        aqiItems.add(AqiAdapter.TYPE_AQI_HEADER);
        aqiItems.add(AqiAdapter.TYPE_FIRST_NO_TITLE);
        adapter = new AqiAdapter(aqiItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        loadLeftFloatAd();
        bindBackClicks();
    }

    private void bindBackClicks() {
        // Used by both the normal and the collapsed title back icons. The activity first gets the
        // chance to handle back through interceptKeyEvent and finishes only when nothing
        // intercepts; hosts that are not IKeyEventObservers ignore the click.
        View.OnClickListener backClickListener = v -> {
            if (getActivity() instanceof IKeyEventObserver) {
                isBackPressing = true;
                if (!((IKeyEventObserver) getActivity()).interceptKeyEvent()) {
                    getActivity().finish();
                }
                isBackPressing = false;
            }
        };
        mTitleLayout.getBackView().setOnClickListener(backClickListener);
        mTitleLayout.getFeedTitleBackView().setOnClickListener(backClickListener);
    }

    @Override
    protected void initData() {
        // The presenter must exist before loadCityWeather runs; its results come back through
        // showWeather.
        presenter = new WeatherPresenter(this);
        registerKeyEventChain();
        bindAppBarOffsetListener();
        loadCityWeather();
        initFeedHelper();
    }


    private void initFeedHelper() {
        feedHelper = new WeatherFeedHelper(new WeatherFeedHelper.Callback() {
            @Override
            public boolean isFeedEnabled() {
                // The feed is enabled while the fragment is attached and not being removed.
                return isAdded() && !isRemoving();
            }

            @Override
            public boolean isFeedActive() {
                return isPageVisible();
            }

            @Override
            public ViewGroup getFeedContainer() {
                return (ViewGroup) rootView.findViewById(R.id.newsContainer);
            }

            @Override
            public FragmentManager getFragmentManager() {
                return getChildFragmentManager();
            }

            @Override
            public Context getContext() {
                return WeatherAqiFragment.this.getContext();
            }

            @Override
            public Bundle getArguments() {
                // Each call builds a new Bundle carrying WEATHER_AQI under "extra_weather_page".
                Bundle extras = new Bundle();
                extras.putSerializable("extra_weather_page", getWeatherFrom());
                return extras;
            }

            @Override
            public BaseConstants.WeatherFrom getWeatherFrom() {
                return BaseConstants.WeatherFrom.WEATHER_AQI;
            }

            @Override
            public boolean isFeedVisible() {
                // The feed counts as visible only when the app bar is collapsed; before an offset
                // callback has found the behavior, this returns false.
                if (appBarBehavior != null && appBarLayout != null) {
                    return appBarBehavior.isCollapsed(((CoordinatorLayout) appBarLayout.getParent()), appBarLayout);
                }
                return false;
            }
        });
        feedHelper.initFeedFragmentForColdStart();
    }

    @Override
    public void onPageVisibilityChanged(boolean visibility, boolean isVisibleHint) {
        super.onPageVisibilityChanged(visibility, isVisibleHint);
        // This reports only when the page becomes shown.
        if (visibility) {
            ReportUtil.reportEvent(weatherShow);
        }
    }

    @Override
    protected boolean isLazyLoadEnabled() {
        // Returns false to turn off the base class's lazy-load mode.
        return false;
    }

    @Override
    public void onVisibleLoad() {
        super.onVisibleLoad();
    }


    private void bindAppBarOffsetListener() {
        appBarOffsetListener = (appBarLayout, verticalOffset) -> {
            // Offsets are handled only while the page is resumed and user-visible, so a hidden
            // page neither restyles its title nor dispatches scroll events.
            if (isResumed() && getUserVisibleHint()) {
                final int totalScrollRange = appBarLayout.getTotalScrollRange();

                if (appBarBehavior == null) {
                    ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
                    if (layoutParams instanceof CoordinatorLayout.LayoutParams
                            && ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior() instanceof Behavior) {
                        appBarBehavior = (Behavior) ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
                    }
                }

                if (appBarBehavior != null && appBarLayout.isScrollEnabled()) {
                    // When fully collapsed, e.g. range 300 and offset -300, the drag callback is
                    // installed; at any other offset it is cleared to null.
                    appBarBehavior.setDragCallback(totalScrollRange <= -verticalOffset ? dragCallback : null);
                }
                updateTitleBarState(totalScrollRange, verticalOffset);
                // Created once and reused for every dispatch from this page.
                if (wrapperView == null) {
                    wrapperView = new WeatherAppBarScrollObservable.WrapperView(WeatherAppBarScrollObservable.HeaderScrollSource.WEATHER_AQI);
                }
                // Keeps the wrapper's scroll flag in step with the app bar before each dispatch.
                if (appBarLayout.isScrollEnabled() != wrapperView.isScrollEnabled()) {
                    wrapperView.setScrollEnabled(appBarLayout.isScrollEnabled());
                }
                WeatherAppBarScrollObservable.getInstance().dispatchScroll(wrapperView, totalScrollRange, verticalOffset);
                if (feedHelper != null) {
                    feedHelper.onScrolled(totalScrollRange, verticalOffset);
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(appBarOffsetListener);
    }

    private void registerKeyEventChain() {
        // Detaching the cached chain first keeps a repeated call from attaching the same chain
        // twice.
        unregisterKeyEventChain();
        if (getActivity() instanceof IKeyEventObserver) {
            ((IKeyEventObserver) getActivity()).attachChain(getKeyEventChain());
        }
    }

    private void unregisterKeyEventChain() {
        if (getActivity() instanceof IKeyEventObserver && keyEventChain != null) {
            ((IKeyEventObserver) getActivity()).detachChain(keyEventChain);
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the chain so the activity stops routing key events here, then releases the
        // feed, before the base teardown.
        unregisterKeyEventChain();
        if (feedHelper != null) {
            feedHelper.release();
        }
        super.onDestroy();
    }

    private IKeyEventChain getKeyEventChain() {
        // Built once and reused, so unregister detaches the same instance that was attached.
        if (keyEventChain == null) {
            keyEventChain = new SimpleKeyEventChain() {
                @Override
                public WeatherAppBarLayout getAppBarLayout() {
                    return appBarLayout;
                }

                @Override
                public RefreshLayout getRefreshLayout() {
                    return refreshLayout;
                }

                @Override
                public void scrollAppBarToTop() {
                    // Expands the bar and pauses the feed through loadData(true), then reports the
                    // action.
                    loadData(true);
                    ReportUtil.create(xhssTaskEventKey).put("action", "4").put("from", "2").put("type", isBackPressing ? "0" : "1").report();
                }

                @Override
                public boolean canHandle(KeyEventSource source) {
                    // Handles events only while visible, and only those aimed at any page or at
                    // "aqi".
                    return WeatherAqiFragment.this.isPageVisible() && (source.isAnyTarget() || source.isTarget("aqi"));
                }
            };
        }
        return keyEventChain;
    }

    public void loadData(boolean doScroll) {
        // Does nothing while hidden. With doScroll true the bar always expands; with false it
        // expands only when not already at the top. The feed is then paused and, in the
        // weather-tools product, the task timer is dismissed; weather is not reloaded here.
        if (!isPageVisible()) {
            return;
        }
        if (appBarBehavior != null && (doScroll || !appBarBehavior.isAtTop(appBarLayout))) {
            appBarBehavior.expand(((CoordinatorLayout) appBarLayout.getParent()), appBarLayout);
        }
        if (feedHelper != null) {
            feedHelper.pauseFeed();
        }
        if (ProductUtil.isQcWeatherTools() && getContext() instanceof Activity) {
            TimerTaskManager.getInstance().dismissTaskTimer((Activity) getContext(), false);
        }
    }

    private void updateTitleBarState(int totalScrollRange, int verticalOffset) {
        // Returns early when app-bar scrolling is disabled, leaving the title as it is.
        if (appBarLayout != null && !appBarLayout.isScrollEnabled()) {
            return;
        }
        // Only an exact collapse, offset equal to minus the range, switches to the white feed
        // title and hides the bottom bar; any other offset restores the transparent original title
        // and shows the bottom bar.
        if (totalScrollRange == -verticalOffset) {
            if (!isTitleShowing) {
                isTitleShowing = true;
                // In MainActivity the back icon appears only while collapsed; in other hosts it
                // stays visible and just turns dark.
                if (isMainActivity()) {
                    mTitleLayout.getBackView().setVisibility(View.VISIBLE);
                }
                mTitleLayout.getBackView().getDrawable().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.color_373737), PorterDuff.Mode.SRC_ATOP);
                mTitleLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                mTitleLayout.getOriginContainerView().setVisibility(View.GONE);
                mTitleLayout.getFeedTitleContainerView().setVisibility(View.VISIBLE);
                mTitleLayout.locationRequestFocus();
                BottomTabManager.getInstance().setBottomBarVisible(false, true);
            }
        } else {
            if (isTitleShowing) {
                isTitleShowing = false;
                if (isMainActivity()) {
                    mTitleLayout.getBackView().setVisibility(View.GONE);
                } else {
                    mTitleLayout.getBackView().getDrawable().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_ATOP);
                }
                mTitleLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.trans));
                mTitleLayout.getOriginContainerView().setVisibility(View.VISIBLE);
                mTitleLayout.getFeedTitleContainerView().setVisibility(View.GONE);
                BottomTabManager.getInstance().setBottomBarVisible(true, true);
            }
        }
    }

    private boolean isMainActivity() {
        return getActivity() instanceof MainActivity;
    }

    private boolean loadCityWeather() {
        // Returns whether a load started, that is whether a focus city exists; onRefresh ends the
        // refresh itself on false.
        CityModel cityModel = WeatherCityManager.getInstance().getFocusCity();
        if (cityModel != null) {
            presenter.loadWeather(cityModel.districtCode);
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // With no focus city no load starts and showWeather will not follow, so
        // refreshLayout.finishRefresh() is called here.
        if (!loadCityWeather()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void showWeather(String districtCode, @Nullable WeatherInfo info) {
        // refreshLayout.finishRefresh() runs for every result, including a null one.
        refreshLayout.finishRefresh();
        // A null result toasts a network error only when visible and keeps the current rows and
        // background.
        if (info == null) {
            if (isPageVisible()) {
                MsgUtilsWrapper.showToast(getContext(), mContext.getString(R.string.network_error));
            }
            return;
        }
        WeatherAir weatherAir = info.getAir();
        // Without air data the previous background stays.
        if (weatherAir != null) {
            int resId = WeatherUtil.getAqiBackgroundRes(weatherAir.getAqi());
            root.setBackgroundResource(resId);
        }
        // The rows are rebuilt from scratch on every result, so repeated results never duplicate
        // them; the list always ends with these six types.
        aqiItems.clear();
        aqiItems.add(AqiAdapter.TYPE_AQI_HEADER);
        aqiItems.add(AqiAdapter.TYPE_FIRST_NO_TITLE);
        aqiItems.add(AqiAdapter.TYPE_AD_STRIPE_1);
        aqiItems.add(AqiAdapter.TYPE_WITH_TITLE);
        aqiItems.add(AqiAdapter.TYPE_AD_STRIPE_2);
        aqiItems.add(AqiAdapter.TYPE_5D_AQI);
        adapter.setWeatherInfo(info);
        adapter.notifyDataSetChanged();
    }


    private void loadLeftFloatAd() {
        // The load runs as a posted task, so it checks again that the fragment is attached and the
        // view is bound.
        postTask(() -> {
            if (!isDetached() && mAdView != null) {
                WeatherAdManager.getInstance().loadAd(AdConstants.AdPlot.WEATHER_LEFT_FLOAT_AQI, mAdView);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes the ad each time the fragment is shown again.
        if (mAdView != null && !hidden) {
            mAdView.refreshAd(AdConstants.AdPlot.WEATHER_LEFT_FLOAT_AQI);
        }
    }

    private void onScrollChanged(float totalScrollRange, float verticalOffset) {
    }
}
