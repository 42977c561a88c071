/*
 * Shows a multi-day forecast as a swipeable pager of per-day child fragments under a tab
 * indicator, inside a pull-to-refresh layout, over a background that follows the selected day.
 * initData creates the presenter and requests weather for the focus city. The presenter answers
 * through showWeather, which feeds the adapter, indicator and background view model and then
 * applies any pending jump arguments. Header scroll offsets from the shared scroll observable
 * drive a collapsed state: it locks paging, hides the bottom bar and animates the title bar
 * through applyScrollProgress. The scroll observer and a key event chain are attached in initView
 * and removed in onDestroy.
 */
package com.selvirel.video.weather.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.weather.model.WeatherBgViewModel;
import com.selvirel.sdk.weather.model.WeatherInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.ad.widget.LeftFloatAdView;
import com.selvirel.video.qkdbase.base.BaseVisibleFragment;
import com.selvirel.video.qkdbase.feed.IFeedFragment;
import com.selvirel.video.qkdbase.keyevent.IKeyEventChain;
import com.selvirel.video.qkdbase.keyevent.IKeyEventObserver;
import com.selvirel.video.qkdbase.keyevent.KeyEventSource;
import com.selvirel.video.qkdbase.observable.WeatherAppBarScrollObservable;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.appbar.AppbarViewPager;
import com.selvirel.video.weather.appbar.WeatherAppBarLayout;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.presenter.WeatherPresenter;
import com.selvirel.video.weather.view.IWeatherView;
import com.selvirel.video.weather.view.adapter.SimpleKeyEventChain;
import com.selvirel.video.weather.view.adapter.WeatherFutureFragmentAdapter;
import com.selvirel.video.weather.view.widget.viewpagerindicator.WeatherFutureTabPageIndicator;
import com.selvirel.video.weather.widget.bg.WeatherBgLayout;
import com.selvirel.video.weather.widget.title.WeatherSimpleTitleBar;

import statistic.report.ReportUtil;

@Route("qkan://app/fragment/weather_fragment_more")
public class WeatherFutureFragment extends BaseVisibleFragment implements ViewPager.OnPageChangeListener,
        OnRefreshListener,
        WeatherAppBarScrollObservable.HeaderScrollObserver, IWeatherView {
    /**
     * Argument keys read once by applyJumpArguments. The page is selected only when the district
     * code matches the current city and the position is within the adapter's count.
     */
    public static final String JUMP_TO_POSITION_KEY = "key_jump2_position";
    public static final String JUMP_TO_DISTRICT_CODE_KEY = "key_jump2_district_code";
    /**
     * Top margin of the pager at title progress 0, shrinking linearly to 0 at progress 1;
     * REFRESH_OFFSET_PX does the same for the refresh layout.
     */
    private static final int VIEW_PAGER_OFFSET_PX = ScreenUtil.dp2px(80f);
    private static final int REFRESH_OFFSET_PX = ScreenUtil.dp2px(20f);
    @BindView(R.id.titleLayout)
    WeatherSimpleTitleBar mTitleLayout;
    @BindView(R.id.viewPager)
    AppbarViewPager viewPager;
    @BindView(R.id.indicator)
    WeatherFutureTabPageIndicator indicator;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.adLeftFloat)
    LeftFloatAdView mAdView;
    @BindView(R.id.blLayout)
    WeatherBgLayout mBgController;

    /**
     * District last shown. onHiddenChanged compares it with the focus city to choose between
     * reloading and applying jump arguments.
     */
    CityModel currentCity;
    WeatherFutureFragmentAdapter pagerAdapter;
    /**
     * Last non-empty forecast; onPageSelected indexes its days by pager position.
     */
    WeatherInfo weatherInfo;
    private WeatherBgViewModel bgViewModel;
    /**
     * True only while the back click handler runs interceptKeyEvent, so scrollAppBarToTop reports
     * type "0" for back clicks and "1" for other triggers.
     */
    private boolean backPressed;
    private ValueAnimator titleAnimator;
    /**
     * Makes the collapse and expand side effects in onHeaderScrollOffset run once per transition
     * instead of on every scroll event.
     */
    private boolean headerCollapsed;
    /**
     * Created once and reused so that detachChain removes the same instance attachChain received.
     */
    private IKeyEventChain keyEventChain;
    private WeatherPresenter presenter;
    private long lastUpdateTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weather_future;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected void initView(View view) {
        observeBgWeather();
        mBgController.setInterestSource(WeatherAppBarScrollObservable.HeaderScrollSource.WEATHER_FUTURE);
        // mutate() gives this view its own drawable state, so the white filter does not tint other
        // users of the same drawable resource.
        mTitleLayout.getBackView().getDrawable().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        // The back arrow is shown only when the host is not MainActivity.
        if (!isInMainActivity()) {
            mTitleLayout.getBackView().setVisibility(View.VISIBLE);
        }
        currentCity = WeatherCityManager.getInstance().getFocusCity();
        refreshLayout.setOnRefreshListener(this);
        FragmentManager fragmentManager = getChildFragmentManager();
        pagerAdapter = new WeatherFutureFragmentAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        // The pager claims vertical scrolling only for a negative direction while the current
        // child's app bar offset is below zero. It returns false when no child or app bar exists
        // yet.
        viewPager.setCallback(new AppbarViewPager.ScrollVerticalCallback() {
            @Override
            public boolean canScroll(int direction) {
                WeatherFutureChildFragment childFragment = getCurrentChildFragment();
                if (childFragment == null || childFragment.getAppBarLayout() == null) {
                    return false;
                }
                return direction < 0 && childFragment.getAppBarLayout().getCurOffset() < 0;
            }
        });
        loadAd();
        registerScrollObserver();
        bindBackClick();
    }

    private void bindBackClick() {
        // Acts only when the host activity takes key chains. The activity is finished only if no
        // attached chain intercepts the event, so a collapsed header is scrolled back before the
        // page closes.
        View.OnClickListener onClickListener = v -> {
            if (getActivity() instanceof IKeyEventObserver) {
                backPressed = true;
                if (!((IKeyEventObserver) getActivity()).interceptKeyEvent()) {
                    getActivity().finish();
                }
                backPressed = false;
            }
        };
        mTitleLayout.getBackView().setOnClickListener(onClickListener);
        mTitleLayout.getFeedTitleBackView().setOnClickListener(onClickListener);
    }

    private void observeBgWeather() {
        bgViewModel = WeatherBgViewModel.getViewModel(this);
        // Tied to this fragment's lifecycle; null models are ignored, and the view may already be
        // unbound.
        bgViewModel.getBgLiveData().observe(this, bgModel -> {
            if (mBgController != null && bgModel != null) {
                mBgController.updateWeather(bgModel.getImg(), bgModel.getVideo());
            }
        });
    }

    @Override
    public void onFragmentVisible(boolean isVisibleToUser, boolean isFragmentVisible) {
        super.onFragmentVisible(isVisibleToUser, isFragmentVisible);
        // Reports a page view on every visibility callback, not only the first.
        ReportUtil.create(4001).put("page", "weather_future").put("event", "3").report();
        if (mBgController != null) {
            mBgController.onResume();
        }
    }

    @Override
    public void onFragmentInvisible() {
        super.onFragmentInvisible();
        if (mBgController != null) {
            mBgController.onPause();
        }
    }

    private void registerScrollObserver() {
        // The check keeps repeated initView calls from registering this observer twice.
        if (!WeatherAppBarScrollObservable.getInstance().isRegistered(this)) {
            WeatherAppBarScrollObservable.getInstance().registerObserver(this);
        }
        registerKeyEventChain();
    }

    private void registerKeyEventChain() {
        if (getActivity() instanceof IKeyEventObserver) {
            ((IKeyEventObserver) getActivity()).attachChain(createKeyEventChain());
        }
    }

    /**
     * The anonymous chain exposes the current child's app bar, the shared refresh layout and a
     * scroll-to-top action to the host activity's key handling.
     */
    private IKeyEventChain createKeyEventChain() {
        if (keyEventChain == null) {
            keyEventChain = new SimpleKeyEventChain() {
                @Override
                public WeatherAppBarLayout getAppBarLayout() {
                    WeatherFutureChildFragment childFragment = getCurrentChildFragment();
                    if (childFragment != null) {
                        return childFragment.getAppBarLayout();
                    }
                    return null;
                }

                @Override
                public RefreshLayout getRefreshLayout() {
                    return refreshLayout;
                }

                @Override
                public void scrollAppBarToTop() {
                    WeatherFutureChildFragment childFragment = getCurrentChildFragment();
                    if (childFragment != null) {
                        childFragment.resetAppBarOffset(true);
                    }
                    ReportUtil.create(4060).put("action", "4").put("from", "1")
                            .put("type", backPressed ? "0" : "1").report();
                }

                @Override
                public boolean canHandle(KeyEventSource source) {
                    // Handles events only while this fragment is visible and the source is default
                    // or tagged "weather_more".
                    return isFragmentVisible() && (source.isDefault() || source.isFrom("weather_more"));
                }
            };
        }
        return keyEventChain;
    }

    private WeatherFutureChildFragment getCurrentChildFragment() {
        // Null when the adapter has no fragment at the current position or it is not a forecast
        // child.
        Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (!(fragment instanceof WeatherFutureChildFragment)) {
            return null;
        }
        return (WeatherFutureChildFragment) fragment;
    }

    private IFeedFragment getCurrentFeedFragment() {
        WeatherFutureChildFragment childFragment = getCurrentChildFragment();
        if (childFragment == null) {
            return null;
        }
        return childFragment.getFeedFragment();
    }

    private void unregisterScrollObserver() {
        if (WeatherAppBarScrollObservable.getInstance().isRegistered(this)) {
            WeatherAppBarScrollObservable.getInstance().unregisterObserver(this);
        }
        unregisterKeyEventChain();
    }

    private void unregisterKeyEventChain() {
        // Skips the detach when no chain was ever created.
        if (getActivity() instanceof IKeyEventObserver && keyEventChain != null) {
            ((IKeyEventObserver) getActivity()).detachChain(keyEventChain);
        }
    }

    /**
     * One animator is reused. A running animation is ended first, which fires its old end listener
     * and settles visibility before the listeners are replaced. removeAllListeners drops only
     * lifecycle listeners; the update listener added once stays in place.
     */
    public void animateTitleSwitch(final boolean toFeedTitle) {
        if (titleAnimator == null) {
            titleAnimator = new ValueAnimator();
            titleAnimator.setInterpolator(new DecelerateInterpolator());
            titleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    applyScrollProgress(progress);
                }
            });
        } else if (titleAnimator.isRunning()) {
            titleAnimator.end();
        }
        titleAnimator.removeAllListeners();
        titleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end only the target container stays visible. Both are made visible at
                // start so they can crossfade.
                mTitleLayout.getOriginContainerView().setVisibility(toFeedTitle ? View.GONE : View.VISIBLE);
                mTitleLayout.getFeedTitleContainerView().setVisibility(toFeedTitle ? View.VISIBLE : View.GONE);
                if (toFeedTitle) {
                    mTitleLayout.locationRequestFocus();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mTitleLayout.getOriginContainerView().setVisibility(View.VISIBLE);
                mTitleLayout.getFeedTitleContainerView().setVisibility(View.VISIBLE);
            }
        });
        if (toFeedTitle) {
            // 0 to 1 moves toward the feed title and 1 to 0 back, over 300 ms with deceleration.
            titleAnimator.setFloatValues(0, 1);
        } else {
            titleAnimator.setFloatValues(1, 0);
        }
        titleAnimator.setDuration(300);
        titleAnimator.start();
    }

    /**
     * Progress 0 shows the original title and 1 the feed title. Example: indicator height 120 px
     * at progress 0.5 gives an indicator margin of -60, pager and refresh margins of half their
     * offsets, a title background alpha of 127, and both containers at alpha 0.5.
     */
    public void applyScrollProgress(float progress) {
        if (indicator == null || viewPager == null) {
            return;
        }
        int indicatorHeight = indicator.getMeasuredHeight();
        // Before measurement the height is 0, so the indicator margin is left untouched.
        if (indicatorHeight > 0) {
            // The casts require the indicator and pager to sit directly in a FrameLayout; the
            // refresh layout only needs margin params.
            FrameLayout.LayoutParams indicatorLayoutParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();
            indicatorLayoutParams.topMargin = (int) (-indicatorHeight * progress);
            indicator.setLayoutParams(indicatorLayoutParams);
        }
        FrameLayout.LayoutParams viewPagerLayoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        viewPagerLayoutParams.topMargin = (int) (-VIEW_PAGER_OFFSET_PX * progress + VIEW_PAGER_OFFSET_PX);
        viewPager.setLayoutParams(viewPagerLayoutParams);
        ViewGroup.MarginLayoutParams refreshLayoutLayoutParams = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
        refreshLayoutLayoutParams.topMargin = (int) (-REFRESH_OFFSET_PX * progress + REFRESH_OFFSET_PX);
        refreshLayout.setLayoutParams(refreshLayoutLayoutParams);
        mTitleLayout.setBackgroundColor(Color.argb((int) (255 * progress), 255, 255, 255));
        mTitleLayout.getOriginContainerView().setAlpha(1 - progress);
        mTitleLayout.getFeedTitleContainerView().setAlpha(progress);
    }

    @Override
    protected void initData() {
        presenter = new WeatherPresenter(this);
        CityModel city = WeatherCityManager.getInstance().getFocusCity();
        // Nothing is requested without a focus city; pull to refresh is then the only later
        // trigger.
        if (city != null) {
            requestWeather(city.districtCode);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Work happens only when the fragment becomes shown again. The ad is refreshed on each
        // such show that has a focus city.
        if (hidden) {
            return;
        }
        CityModel currentCity = WeatherCityManager.getInstance().getFocusCity();
        if (currentCity == null) {
            return;
        }
        // Same district: the loaded pages are kept and only a pending jump is applied. Otherwise
        // the new city is stored and reloaded, and the jump waits for showWeather.
        if (this.currentCity != null && TextUtils.equals(currentCity.districtCode, this.currentCity.districtCode)) {
            applyJumpArguments();
        } else {
            this.currentCity = currentCity;
            requestWeather(currentCity.districtCode);
        }
        if (mAdView != null) {
            mAdView.refreshAd(AdConstants.AdPlot.WEATHER_LEFT_FLOAT_7W);
        }
    }

    private void applyJumpArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        String districtCode = arguments.getString(JUMP_TO_DISTRICT_CODE_KEY);
        // getInt yields 0 when the key is absent. Both keys are removed before validation, so a
        // jump is attempted at most once.
        int position = arguments.getInt(JUMP_TO_POSITION_KEY);
        arguments.remove(JUMP_TO_POSITION_KEY);
        arguments.remove(JUMP_TO_DISTRICT_CODE_KEY);
        if (TextUtils.isEmpty(districtCode) || position < 0) {
            return;
        }
        // Out-of-range positions, for example 7 with 5 pages, are dropped instead of passed to the
        // pager.
        if (position >= pagerAdapter.getCount()) {
            return;
        }
        if (this.currentCity == null || !TextUtils.equals(districtCode, this.currentCity.districtCode)) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    @Override
    public void showWeather(String districtCode, @Nullable WeatherInfo weatherInfo) {
        // Results arriving after detach are ignored, so the refresh indicator is only stopped for
        // attached fragments.
        if (isDetached()) {
            return;
        }
        refreshLayout.finishRefresh();
        // A missing or empty forecast keeps the previous pages and shows a toast only when
        // visible.
        if (weatherInfo == null || weatherInfo.getForecastDays() == null || weatherInfo.getForecastDays().size() == 0) {
            if (isFragmentVisible()) {
                MsgUtilsWrapper.showToast(getContext(), mContext.getString(R.string.network_error));
            }
        } else {
            indicator.setVisibility(View.VISIBLE);
            this.weatherInfo = weatherInfo;
            // Clamps the current page to the new data. A pager on page 6 with 3 forecast days
            // reads index 2 for the background.
            int currentItem = Math.min(viewPager.getCurrentItem(), weatherInfo.getForecastDays().size() - 1);
            bgViewModel.updateBg(weatherInfo.getForecastDays().get(currentItem));
            pagerAdapter.setWeatherInfo(weatherInfo);
            indicator.notifyDataSetChanged();
            // Runs after the adapter and indicator receive the new days, so a pending jump can
            // target them.
            applyJumpArguments();
        }
    }

    private void requestWeather(String districtCode) {
        presenter.loadWeather(districtCode);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Without a focus city the spinner stops at once; otherwise showWeather stops it when the
        // result arrives.
        CityModel currentCity = WeatherCityManager.getInstance().getFocusCity();
        if (currentCity == null) {
            refreshLayout.finishRefresh();
        } else {
            requestWeather(currentCity.districtCode);
        }
    }

    private void loadAd() {
        // Deferred through post and skipped if the fragment is detached or unbound by then.
        post(() -> {
            if (isDetached() || mAdView == null) {
                return;
            }
            WeatherAdManager.getInstance().loadAd(AdConstants.AdPlot.WEATHER_LEFT_FLOAT_7W, mAdView);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes registerScrollObserver so the shared observable and activity no longer reference
        // this fragment.
        unregisterScrollObserver();
        if (mBgController != null) {
            mBgController.release();
        }
    }

    @Override
    public void onHeaderScrollOffset(WeatherAppBarScrollObservable.WrapperView wrapperView, float currentOffset, float maxOffset) {
        // Ignores events from other header sources and from inactive wrappers, since the
        // observable is shared.
        if (wrapperView == null
                || wrapperView.getSource() != WeatherAppBarScrollObservable.HeaderScrollSource.WEATHER_FUTURE
                || !wrapperView.isActive()) {
            return;
        }
        IFeedFragment fragment = getCurrentFeedFragment();
        if (fragment != null) {
            fragment.onHeaderScroll(currentOffset, maxOffset);
        }
        // Collapse needs an exact float match. With maxOffset 300, offset -300 collapses and
        // -299.5 counts as expanded.
        if (currentOffset == -maxOffset) {
            if (!headerCollapsed) {
                // 头部折叠到最顶部，禁用viewpager左右滑动
                viewPager.setNoScroll(true);
                headerCollapsed = true;
                animateTitleSwitch(true);
                BottomTabManager.getInstance().setBottomBarVisible(false, true);
            }
        } else {
            if (headerCollapsed) {
                // 头部展开，开启viewpager左右滑动
                viewPager.setNoScroll(false);
                headerCollapsed = false;
                animateTitleSwitch(false);
                BottomTabManager.getInstance().setBottomBarVisible(true, true);
            }
        }
    }

    @Override
    public void onHeaderBgScrollProgress(WeatherAppBarScrollObservable.WrapperView wrapperView, float progress, float des) {

    }

    private boolean isInMainActivity() {
        return getActivity() instanceof MainActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Without loaded days there is nothing to show. Otherwise the position indexes the
        // forecast days directly for the background and the page-switch report.
        if (weatherInfo == null || weatherInfo.getForecastDays() == null || weatherInfo.getForecastDays().size() == 0) {
            return;
        }
        bgViewModel.updateBg(weatherInfo.getForecastDays().get(position));
        ReportUtil.create(4001).put("page", "weather_future").put("action", "67")
                .put("position", "" + position).report();
    }
}
