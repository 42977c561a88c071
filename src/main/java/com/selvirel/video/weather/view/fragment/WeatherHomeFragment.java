/*
 * Hosts the weather home screen: a swipeable pager of followed cities, a title bar tied to that
 * pager, a weather-driven background, and strips for ads, cash withdrawal, daily check-in and a
 * lock-screen tip. initView builds the pieces in order, and paging or city add/remove events
 * funnel into loadCityWeather, which asks WeatherPresenter for data. Results come back through
 * showWeather (presenter) and onWeatherInfo (observable); both reach updateBgForWeather, which
 * only repaints for the visible city. Cash-task callbacks arrive once onLazyLoad has registered
 * the fragment, and observers and listeners are dropped in onDestroyView and onDestroy.
 */
package com.selvirel.video.weather.view.fragment;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.appwidget.WeatherWidgetManager;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.user.model.CoinAddModel;
import com.selvirel.sdk.user.model.CoinTasksModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.weather.model.WeatherBgViewModel;
import com.selvirel.sdk.weather.model.WeatherInfo;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.ad.widget.LeftFloatAdView;
import com.selvirel.video.qkdbase.base.BaseVisibleFragment;
import com.selvirel.video.qkdbase.common.location.LocationModule;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.ShowLockScreenTipEvent;
import com.selvirel.video.qkdbase.manager.CashTaskManager;
import com.selvirel.video.qkdbase.model.DailyLimitModel;
import com.selvirel.video.qkdbase.model.LockScreenAlertConfigModel;
import com.selvirel.video.qkdbase.observable.WeatherAppBarScrollObservable;
import com.selvirel.video.qkdbase.util.OpenPermissionPageUtils;
import com.selvirel.video.qkdbase.util.TimeStampUtils;
import com.selvirel.video.qkdbase.wallpaper.IWallpaperSetStrategy;
import com.selvirel.video.qkdbase.wallpaper.strategy.WeatherWallPaperSetStrategy;
import com.selvirel.video.qkdbase.widget.CashCheckInView;
import com.selvirel.video.qkdbase.widget.MainTabViewPager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.LockScreenAlertDialog;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.observer.CityWeatherInfoObservable;
import com.selvirel.video.weather.observer.ConcernCityObservable;
import com.selvirel.video.weather.presenter.WeatherPresenter;
import com.selvirel.video.weather.utils.ScreenHelper;
import com.selvirel.video.weather.utils.WeatherPushUtils;
import com.selvirel.video.weather.utils.WeatherScreenStatusListener;
import com.selvirel.video.weather.view.IWeatherView;
import com.selvirel.video.weather.view.adapter.WeatherHomePagerAdapter;
import com.selvirel.video.weather.widget.WeatherFeedVideoTipsView;
import com.selvirel.video.weather.widget.bg.WeatherBgLayout;
import com.selvirel.video.weather.widget.bubble.IBubbleView;
import com.selvirel.video.weather.widget.title.IWeatherHomeTitleBar;
import com.selvirel.video.weather.widget.title.IWeatherTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * Registered under a router path, so it is created by route rather than by direct construction; it
 * acts as the view for WeatherPresenter and as an observer of city-list and city-weather changes.
 */
@Route("qkan://app/fragment/weather_fragment_home")
public class WeatherHomeFragment extends BaseVisibleFragment
        implements CashTaskManager.CashTaskListener,
        CityWeatherInfoObservable.Observer,
        ConcernCityObservable.Observer, IWeatherView {

    static {
        // Runs once, when the class is loaded, so only one screen listener is added however many
        // instances are created.
        ScreenHelper.getInstance().addListener(new WeatherScreenStatusListener());
    }

    // bg
    @BindView(R.id.weatherBgLayout)
    WeatherBgLayout mWeatherBgController;
    // bubble
    @BindView(R.id.bubbleView)
    IBubbleView mBubbleLayout;
    // float
    @BindView(R.id.weatherLeftAdlayout)
    LeftFloatAdView mAdView;
    // viewpager
    @BindView(R.id.weather_home_viewpager)
    MainTabViewPager viewPager;
    // bottom
    CashCheckInView checkInView;
    @BindView(R.id.weather_titlebar)
    IWeatherHomeTitleBar mIWeatherTitleBar;
    @BindView(R.id.flMainContainer)
    CoordinatorLayout mFlMainContainer;
    @BindView(R.id.iv_cash_withdraw)
    View mIvCashWithDraw;
    @BindView(R.id.vs_weather_home_check_in)
    ViewStub mCheckInViewStub;

    /**
     * Inflated lazily by initLockScreenTipView and added once to mFlMainContainer; later refreshes
     * only toggle its visibility.
     */
    private View lockScreenTipView;
    private WeatherHomePagerAdapter pagerAdapter;
    private WeatherPresenter presenter;
    /**
     * Wall-clock time of the last accepted background update, used by updateBgForWeather to drop
     * updates that come less than 1000 ms apart.
     */
    private long lastBgUpdateTime;
    private PermissionManager permissionManager;
    /**
     * Its background LiveData drives mWeatherBgController, so background changes go through the
     * view model instead of being applied directly.
     */
    private WeatherBgViewModel bgViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weather_home;
    }

    @Override
    protected void initView(View view) {
        // Order matters: the presenter must exist before refreshCurrentCity calls loadCityWeather,
        // and initViewPager must run before refreshCurrentCity and initTitleBar, which both read
        // pagerAdapter.
        initBgViewModel();
        presenter = new WeatherPresenter(this);
        mWeatherBgController.setInterestSource(WeatherAppBarScrollObservable.HeaderScrollSource.WEATHER_HOME);
        registerObservers();
        requestLocationPermission();
        initViewPager();

        refreshCurrentCity();
        initTitleBar();
        initAd();
        refreshWidget();
        offerWallPaper();
    }

    private void refreshWidget() {
        WeatherWidgetManager.getInstance().requestPinWidget(getActivity());
    }

    private void offerWallPaper() {
        IWallpaperSetStrategy wallPaperStrategy = new WeatherWallPaperSetStrategy();
        if (wallPaperStrategy.shouldSetWallPaper()) {
            // The second argument is passed as 0; what it selects is up to the strategy.
            wallPaperStrategy.setWallPaper(getActivity(), 0);
        }
    }

    private void initBgViewModel() {
        bgViewModel = WeatherBgViewModel.getViewModel(this);
        // Bound to this fragment's lifecycle, so emissions stop once the fragment is destroyed;
        // null models are ignored and the current background stays.
        bgViewModel.getBgLiveData().observe(this, weatherBgModel -> {
            if (mWeatherBgController != null && weatherBgModel != null) {
                mWeatherBgController.updateWeather(weatherBgModel.getImg(), weatherBgModel.getVideo());
            }
        });
    }

    private void registerObservers() {
        // The isRegistered checks make these calls idempotent, so calling them twice never
        // registers the fragment twice.
        if (!ConcernCityObservable.getInstance().isRegistered(this)) {
            ConcernCityObservable.getInstance().registerObserver(this);
        }
        if (!CityWeatherInfoObservable.getInstance().isRegistered(this)) {
            CityWeatherInfoObservable.getInstance().registerObserver(this);
        }
    }

    private void unregisterObservers() {
        if (ConcernCityObservable.getInstance().isRegistered(this)) {
            ConcernCityObservable.getInstance().unregisterObserver(this);
        }
        if (CityWeatherInfoObservable.getInstance().isRegistered(this)) {
            CityWeatherInfoObservable.getInstance().unregisterObserver(this);
        }
    }

    private void refreshCurrentCity() {
        // Resetting the background first also clears the controller's district code, so the
        // following loadCityWeather cannot be short-circuited by a code left from an earlier load.
        showDefaultBackground();
        CityModel cityModel = getCurrentCity();
        if (cityModel != null) {
            loadCityWeather(cityModel);
        }
    }

    @Nullable
    private CityModel getCurrentCity() {
        // Returns null when the pager or adapter is not built yet or holds no cities; otherwise it
        // returns the city at the pager's current index.
        if (pagerAdapter != null && viewPager != null) {
            final List<CityModel> cityModels = pagerAdapter.getCities();
            if (cityModels != null && !cityModels.isEmpty()) {
                return cityModels.get(viewPager.getCurrentItem());
            }
        }
        return null;
    }

    private void initTitleBar() {
        final List<CityModel> cityModels = pagerAdapter.getCities();
        // The indicator is attached before the first updateCity so the title bar shows the page
        // position from the start.
        mIWeatherTitleBar.attachIndicator(viewPager);
        if (null != cityModels && !cityModels.isEmpty()) {
            mIWeatherTitleBar.updateCity(
                    cityModels.get(viewPager.getCurrentItem())
            );
        }
        mIWeatherTitleBar.setCallback(new IWeatherTitleBar.TitleBarCallback() {

            @Override
            public boolean getVisible() {
                return isAutoLoad();
            }

            @Override
            public void onTitleShow(boolean isShow) {
                if (null != viewPager) {
                    // While the title is shown, horizontal paging is disabled so swipes cannot
                    // change city underneath it.
                    viewPager.setNoScroll(isShow);
                }
            }

            @Override
            public void onViewHeightChange(int height) {

            }

            @Override
            public void onClickBack() {
                // Collapses the header of the current city page when it is a
                // WeatherCityWeatherFragment, and reports the back action as event 4060 with fixed
                // parameters.
                if (null != viewPager) {
                    Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
                    if (fragment instanceof WeatherCityWeatherFragment) {
                        ((WeatherCityWeatherFragment) fragment).collapseHeader(false);
                    }
                    ReportUtil.create(4060)
                            .put("action", "4")
                            .put("from", "0")
                            .put("type", "0")
                            .report();
                }
            }
        });
    }

    private void adjustViewPagerMargin() {
        if (viewPager != null) {
            // Posted so it runs after layout, when the title bar height is known; the null
            // re-check covers the view being torn down before the runnable runs.
            viewPager.post(() -> {
                if (viewPager == null) {
                    return;
                }

                ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = mIWeatherTitleBar.getViewHeight();
                    viewPager.setLayoutParams(layoutParams);
                }
            });
        }
    }

    private void initViewPager() {
        adjustViewPagerMargin();
        ArrayList<CityModel> cityList = WeatherCityManager.getInstance().getCityList();
        pagerAdapter = new WeatherHomePagerAdapter(getChildFragmentManager(), cityList);
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive, so nearby city pages survive
        // swipes without being recreated.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Guards against positions outside the adapter range, for example after cities
                // were removed.
                if (position < 0 || position >= pagerAdapter.getCount()) {
                    return;
                }

                CityModel model = pagerAdapter.getCities().get(position);
                if (model != null) {
                    if (mIWeatherTitleBar != null) {
                        mIWeatherTitleBar.updateCity(model);
                    }
                    // A page selection updates the title, stores the city as the focus city so it
                    // is restored next time, loads its weather and reports event 4024 with the
                    // district code and name.
                    WeatherCityManager.getInstance().setFocusCity(model);
                    loadCityWeather(model);
                    ReportUtil.create(4024)
                            .put("code", model.getDistrictCode())
                            .put("name", model.getDistrict())
                            .report();
                }
            }
        });

        CityModel focusCity = WeatherCityManager.getInstance().getFocusCity();
        if (focusCity != null && cityList != null) {
            // indexOf gives -1 when the focus city is not in the list; the ternary turns that into
            // page 0.
            int index = cityList.indexOf(focusCity);
            viewPager.setCurrentItem(index > 0 ? index : 0);
        }
    }

    @Override
    public void showWeather(String districtCode, @Nullable WeatherInfo weatherInfo) {
        if (mIWeatherTitleBar != null) {
            mIWeatherTitleBar.updateWeather();
        }

        // Home-screen widgets are refreshed on every result, including a null one, before the
        // background is decided.
        WeatherWidgetManager.getInstance().refreshWidgets(ContextUtil.getContext());

        if (null == weatherInfo) {
            // A null result falls back to the default background and sends no notification.
            showDefaultBackground();
        } else {
            updateBgForWeather(districtCode, weatherInfo);
            WeatherPushUtils.pushWeatherNotification(weatherInfo);
        }
    }

    private void loadCityWeather(CityModel cityModel) {
        if (cityModel == null) {
            return;
        }
        // Skips the request when the background controller already holds this district code, so
        // reselecting the same city does not reload; showDefaultBackground resets that code so a
        // reload can happen again.
        if (TextUtils.equals(mWeatherBgController.getDistrictCode(), cityModel.getDistrictCode())) {
            return;
        }
        // The code is stored on the controller before loading, which is what the check above
        // compares against on the next call.
        mWeatherBgController.setDistrictCode(cityModel.districtCode);
        presenter.loadWeather(cityModel.districtCode);
    }

    private void updateBgForWeather(String districtCode, WeatherInfo weatherInfo) {
        if (TextUtils.isEmpty(districtCode) || weatherInfo == null || weatherInfo.getNow() == null) {
            return;
        }

        // Results for any city other than the one on screen are dropped, since both the presenter
        // and the shared observable can report other cities.
        if (viewPager == null || pagerAdapter == null || pagerAdapter.getCount() <= 0) {
            return;
        }

        CityModel currentCity = getCurrentCity();
        if (currentCity == null) {
            return;
        }
        if (!TextUtils.equals(currentCity.getDistrictCode(), districtCode)) {
            return;
        }

        // throttle background updates to at most one per second
        if (System.currentTimeMillis() - lastBgUpdateTime < 1000) {
            // For example, an accepted update at t=5000 ms blocks one at 5600 ms, while one at
            // 6000 ms goes through and moves the mark to 6000.
            return;
        }

        lastBgUpdateTime = System.currentTimeMillis();
        bgViewModel.updateBg(weatherInfo);
    }

    private void showDefaultBackground() {
        if (mWeatherBgController != null) {
            mWeatherBgController.showDefaultBg();
            mWeatherBgController.setDistrictCode("");
        }
    }

    private void requestLocationPermission() {
        String[] permissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        if (permissionManager == null) {
            permissionManager = new PermissionManager(this);
        }
        // Request code 1009 ties this request to the result that onRequestPermissionsResult passes
        // back to permissionManager.
        permissionManager.requestPermissions(permissions, 1009, new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                super.onGranted();
                handleLocationPermission(true);
            }

            @Override
            public void onDenied() {
                super.onDenied();
                handleLocationPermission(false);
            }
        });
    }

    private void handleLocationPermission(boolean grant) {
        boolean hasCities = WeatherCityManager.getInstance().hasCities();
        if (!hasCities) {
            // With no cities followed, the city picker opens whether or not location was granted;
            // location starts only when cities exist and the grant succeeded.
            Router.build("qkan://app/weather_activity_selectcity")
                    .skipInterceptors()
                    .go(getContext());
        } else if (grant) {
            LocationModule.getInstance().startLocation(getContext());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            // Forwards every permission result to the manager, which matches it by request code
            // and calls the listener set in requestLocationPermission.
            permissionManager.handlePermissionsResult(requestCode, permissions, grantResults, true, true);
        }
    }

    @Override
    protected void onLazyLoad() {
        // The cash-task listener is added here and removed in onDestroyView, so onCoinTasks and
        // the check-in callbacks only reach a fragment that has lazily loaded.
        CashTaskManager.getInstance().addListener(this);
        refreshLockScreenTip();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks CashTaskManager for fresh tasks on each resume; results arrive through onCoinTasks
        // once this fragment is a listener.
        CashTaskManager.getInstance().refreshTasks();
        if (mIvCashWithDraw != null) {
            // The withdraw entry follows the A/B flag on every resume, though onCoinTasks can
            // later force it visible.
            mIvCashWithDraw.setVisibility(AbTestManager.getInstance().isCashWithdrawEntryEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    private void initAd() {
        // Deferred with postSafely and skipped if the fragment has been detached by then; the
        // title bar's ad and the left float ad both need mAdView to be bound.
        postSafely(() -> {
            if (isDetached()) {
                return;
            }
            if (null != mAdView) {
                if (null != mIWeatherTitleBar) {
                    mIWeatherTitleBar.initAd();
                }
                WeatherAdManager.getInstance().loadAd(AdConstants.AdPlot.WEATHER_LEFT_FLOAT, mAdView);
            }
        });
    }

    public void refreshAd() {
        if (null != mAdView) {
            mAdView.refreshAd(AdConstants.AdPlot.WEATHER_LEFT_FLOAT);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Re-showing a hidden fragment refreshes the left float ad, not the title bar ad.
            refreshAd();
        }
    }


    /**
     * Start of the current visible period; reportDuration measures from this value.
     */
    protected long resumeTimeMillis = 0;

    @Override
    public void onVisibleChanged(boolean visible, boolean isReallyChanged) {
        super.onVisibleChanged(visible, isReallyChanged);
        // The start time is reset only when the fragment becomes visible.
        if (!visible) {
            return;
        }
        // Besides marking the time, resumes the background and bubble views, which onInvisible
        // pauses in the case of the background.
        resumeTimeMillis = System.currentTimeMillis();
        if (mWeatherBgController != null) {
            mWeatherBgController.onResume();
        }
        if (mBubbleLayout != null) {
            mBubbleLayout.onResume();
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        reportDuration();
        if (mWeatherBgController != null) {
            mWeatherBgController.onPause();
        }
    }

    private void reportDuration() {
        long delta = System.currentTimeMillis() - resumeTimeMillis;
        // Only periods from 600 ms up to 1000*60*24 = 1,440,000 ms (24 minutes) are reported as
        // event 4027; for example 300 ms or 30 minutes send nothing.
        if (delta >= 600 && delta < 1000 * 60 * 24) {
            ReportUtil.create(4027)
                    .put("duration", String.valueOf(delta))
                    .report();
        }
    }

    @Override
    public void onDestroyView() {
        CashTaskManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Observers are dropped here rather than in onDestroyView, matching initView's
        // registration, which skips already registered instances.
        unregisterObservers();
        if (pagerAdapter != null) {
            // Clears the adapter's pages and releases the background controller's resources after
            // the view is gone.
            pagerAdapter.clearFragments();
        }
        if (mWeatherBgController != null) {
            mWeatherBgController.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        if (mIWeatherTitleBar != null) {
            // Delivered on the main thread through the event bus enabled by useEventBus, and
            // refreshes the title bar's user display.
            mIWeatherTitleBar.updateUser();
        }
        int type = event.type;
    }

    @Override
    public void onCityAdded(CityModel model) {
        if (pagerAdapter != null) {
            // Whether the list was empty is read before adding, since addCity changes it.
            boolean isEmpty = pagerAdapter.getCities().isEmpty();
            if (pagerAdapter.addCity(model)) {
                // Jumps to the new city's page and only proceeds when addCity reports that the
                // city was actually added.
                viewPager.setCurrentItem(pagerAdapter.getCities().indexOf(model));
                mIWeatherTitleBar.updateCity(model);
                // When it is the first city, it is made the focus city and loaded directly rather
                // than through the page-change listener.
                if (isEmpty) {
                    WeatherCityManager.getInstance().setFocusCity(model);
                    loadCityWeather(model);
                }
                mIWeatherTitleBar.attachIndicator(viewPager);
            }
        }
    }

    @Override
    public void onCityRemoved(CityModel model) {
        if (pagerAdapter != null) {
            // The current city is captured before removal so it can be compared with the removed
            // one.
            CityModel currentCity = pagerAdapter.getCity(viewPager.getCurrentItem());
            if (pagerAdapter.removeCity(model)) {
                mIWeatherTitleBar.attachIndicator(viewPager);
                if (model.equals(currentCity)) {
                    // After removing the city on screen, the pager's current index now points at
                    // another city, which is loaded and shown in the title.
                    currentCity = pagerAdapter.getCity(viewPager.getCurrentItem());
                    if (currentCity != null) {
                        loadCityWeather(currentCity);
                        mIWeatherTitleBar.updateCity(currentCity);
                    }
                }
            }
        }
    }

    @Override
    public void onWeatherInfo(String districtCode, @Nullable WeatherInfo weatherInfo) {
        // Weather pushed by the shared observable only affects the background; the title and
        // widgets are updated by showWeather.
        updateBgForWeather(districtCode, weatherInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLockScreenTipEvent(ShowLockScreenTipEvent event) {
        // Deferred and skipped if detached, so the tip is not built for a fragment that has left
        // its activity.
        postSafely(() -> {
            if (isDetached()) {
                return;
            }
            refreshLockScreenTip();
        });
    }

    private void refreshLockScreenTip() {
        // The tip is sized from the bottom tab bar, so nothing happens without one; posting onto
        // the bar lets its height be measured first.
        if (BottomTabManager.getInstance().getBottomTabBar() == null) {
            return;
        }
        BottomTabManager.getInstance().getBottomTabBar().post(() -> {
            initLockScreenTipView();
            // The tip is considered only when the lock-screen daily limit is above zero, lock
            // screen is on, settings were never opened from the tip, the A/B flag allows it and
            // the lock-screen flag is not set; otherwise it is hidden.
            if (DailyLimitModel.getModelFromSp("key_lock_screen_limit").getDailyLimit() > 0
                    && SpUtil.getBoolean("lock_screen", true) && !SpUtil.getBoolean("lock_screen_goto_setting", false)
                    && AbTestManager.getInstance().isLockScreenTipEnabled()
                    && !SpUtil.getBoolean("lock_screen_flag", false)) {

                // stored as "<date>-<state>"
                final String lastTimeStamp = SpUtil.getString("lock_screen_tip", "");
                // The state after the dash is 0 for closed by the user, 1 for shown and 2 for
                // eligible but not shown yet. For example, day A writes A-2 without showing; on
                // day B the old state 2 shows it and writes B-1; later on B state 1 shows it
                // again; on day C state 1 hides it.
                if (!TextUtils.isEmpty(lastTimeStamp)) {
                    final String[] times = lastTimeStamp.split("-");
                    // On the same day only state 0, from the close button, hides it; on a new day
                    // only state 2 lets it show.
                    if (TextUtils.equals(times[0], TimeStampUtils.getInstance().getTodayDate())) {
                        if (TextUtils.equals(times[1], "0")) {
                            if (lockScreenTipView != null) {
                                lockScreenTipView.setVisibility(View.GONE);
                            }
                            return;
                        }
                    } else {
                        if (!TextUtils.equals(times[1], "2")) {
                            if (lockScreenTipView != null) {
                                lockScreenTipView.setVisibility(View.GONE);
                            }
                            return;
                        }
                    }
                    if (lockScreenTipView != null) {
                        lockScreenTipView.setVisibility(View.VISIBLE);
                    }
                    // Each display is reported with action 0 and recorded as shown today, which
                    // keeps it visible for the rest of today but not on the next day.
                    ReportUtil.reportLockScreenTip(ReportInfo.newInstance().setAction("0"));
                    SpUtil.putString("lock_screen_tip", TimeStampUtils.getInstance().getTodayDate() + "-1");
                    return;
                }
                // First eligible call with no stored record: only records today as state 2, so the
                // tip can appear on a later day.
                SpUtil.putString("lock_screen_tip", TimeStampUtils.getInstance().getTodayDate() + "-2");
                return;
            }
            if (lockScreenTipView != null) {
                lockScreenTipView.setVisibility(View.GONE);
            }
        });
    }

    private void initLockScreenTipView() {
        // Without a context nothing is inflated, and later refreshes only act on a non-null view.
        if (mContext == null) {
            return;
        }

        if (lockScreenTipView == null) {
            lockScreenTipView = LayoutInflater.from(mContext).inflate(R.layout.layout_weather_lockscreen_tip, null);
            View iv_tip_close = lockScreenTipView.findViewById(R.id.iv_tip_close);
            lockScreenTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportUtil.reportLockScreenTip(ReportInfo.newInstance().setAction("1"));
                    // Tapping the tip reports action 1 and opens a confirmation dialog whose
                    // confirm, cancel and dismiss paths report actions 1, 2 and 3, and whose
                    // display reports action 0.
                    LockScreenAlertDialog dialog = new LockScreenAlertDialog((Context) mActivityRef.get());
                    dialog.setmConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The fast double click guard keeps a second tap from opening the
                            // permission page twice; the stored goto-setting flag then keeps the
                            // tip hidden on every later refresh.
                            if (!ClickUtil.isFastDoubleClick()) {
                                SpUtil.putBoolean("lock_screen_goto_setting", true);
                                OpenPermissionPageUtils.openPermissionPage(mActivityRef.get());
                                ReportUtil.reportLockScreenAlert(ReportInfo.newInstance().setAction("1"));
                                LockScreenAlertConfigModel.getModelFromSp().saveGotoSettingTimeStamp();
                                hideLockScreenTip();
                            }
                        }
                    });
                    dialog.setmCancelListener(view -> {
                        hideLockScreenTip();
                        ReportUtil.reportLockScreenAlert(ReportInfo.newInstance().setAction("2"));
                    });
                    dialog.setmOnCancelListener(dialog1 -> {
                        ReportUtil.reportLockScreenAlert(ReportInfo.newInstance().setAction("3"));
                    });
                    DialogManager.showDialog((Context) mActivityRef.get(), dialog);
                    ReportUtil.reportLockScreenAlert(ReportInfo.newInstance().setAction("0"));
                }
            });
            iv_tip_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportUtil.reportLockScreenTip(ReportInfo.newInstance().setAction("2"));
                    hideLockScreenTip();
                    // Closing writes state 0 for today, which keeps the tip hidden today and,
                    // being not 2, on later days too.
                    SpUtil.putString("lock_screen_tip", TimeStampUtils.getInstance().getTodayDate() + "-0");
                }
            });
            if (mFlMainContainer != null) {
                // The tip covers the bottom tab bar's height, or 50 dp when no bar is present.
                CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        BottomTabManager.getInstance().getBottomTabBar() == null ? ScreenUtil.dp2px(50f)
                                : BottomTabManager.getInstance().getBottomTabBar().getHeight());
                layoutParams.gravity = Gravity.BOTTOM;
                mFlMainContainer.addView(lockScreenTipView, layoutParams);
            }
        }
    }

    private void hideLockScreenTip() {
        if (lockScreenTipView != null) {
            lockScreenTipView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.iv_cash_withdraw)
    public void onCashWithdrawBtnClick(View view) {
        // Login is required for withdrawal unless the A/B flag allows withdrawing without login;
        // the login route uses source 99 and dialog style 1.
        if (AccountUtil.getInstance().isNotLoggedIn() && !AbTestManager.getInstance().isWithdrawWithoutLoginEnabled()) {
            Router.build("qkan://app/account_login")
                    .with("from", "99")
                    .with("extra_login_dialog_fragment_style", 1)
                    .go(mContext);
        } else {
            Router.build("qkan://app/cash_withdraw_laotie")
                    .with("from", "0")
                    .go(mContext);
        }
    }

    @Override
    public void onCoinTasks(CoinTasksModel coinTasksModel) {
        if (coinTasksModel != null && coinTasksModel.getCheckin() != null && mIvCashWithDraw != null) {
            // Any task result with a check-in entry makes the withdraw entry visible, regardless
            // of the A/B flag set in onResume.
            if (mIvCashWithDraw.getVisibility() != View.VISIBLE) {
                mIvCashWithDraw.setVisibility(View.VISIBLE);
            }
            // 判断是否是同一天的签到任务
            if (!isHidden() && isCheckInExpired()) {
                // The previous timestamp is read before today's is saved; 0 means no check-in was
                // ever recorded, which setData receives as true.
                long checkinTimestamp = SpUtil.getLong("key_cash_check_in_timestamp", 0L);
                // Saving now makes isCheckInExpired false for the next 24 hours, so the check-in
                // view is offered at most once per day.
                SpUtil.putLong("key_cash_check_in_timestamp", LocaleTimeTask.getInstance().getCurrentTime());

                if (checkInView == null) {
                    // The stub can be inflated only once, so the inflated view is kept in
                    // checkInView and reused.
                    checkInView = (CashCheckInView) mCheckInViewStub.inflate();
                }
                if (checkInView.getVisibility() == View.VISIBLE) {
                    checkInView.setData(mIvCashWithDraw, coinTasksModel.getCheckin(), checkinTimestamp == 0);
                }

                checkInView.setOnVisibleListener(new CashCheckInView.OnVisibleListener() {
                    @Override
                    public void onGone() {
                        // When the check-in view goes away the feed tip is offered;
                        // showFeedVideoTips still refuses while the check-in view is visible.
                        showFeedVideoTips();
                    }
                });
            } else {
                showFeedVideoTips();
            }
        } else {
            showFeedVideoTips();
        }
    }

    private boolean isCheckInExpired() {
        // True when at least 86,400,000 ms have passed since the stored timestamp; with no
        // timestamp (0) it is always true.
        return LocaleTimeTask.getInstance().getCurrentTime() >= (SpUtil.getLong("key_cash_check_in_timestamp", 0L) + 1000 * 60 * 60 * 24);
    }

    /**
     * Limits the feed video tip to one showing per fragment instance.
     */
    private boolean feedTipShown;

    private void showFeedVideoTips() {
        // The tip needs a check-in stored within the last 24 hours, so it never shows before the
        // first check-in and waits while a check-in is still due.
        if (getContext() == null || isCheckInExpired() || feedTipShown) {
            return;
        }
        if (checkInView != null && checkInView.getVisibility() == View.VISIBLE) {
            return;
        }
        feedTipShown = true;
        WeatherFeedVideoTipsView view = new WeatherFeedVideoTipsView(getContext());
        view.show(mFlMainContainer);
        view.setOnClickListener(v -> {
            // A tap expands the header of the current city page, dismisses the tip and reports
            // event 4062 with action 4.
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof WeatherCityWeatherFragment) {
                ((WeatherCityWeatherFragment) fragment).expandHeader();
            }
            if (view != null) {
                view.dismiss();
            }
            ReportUtil.create(4062)
                    .put("action", "4")
                    .report();
        });
    }

    @Override
    public void onCoinAdded(CoinAddModel coinAddModel) {
        // Coin results are ignored until the check-in view has been inflated; the coins are added
        // and tasks refreshed, and the success state shows only while the view is visible.
        if (coinAddModel != null && checkInView != null) {
            CashTaskManager.getInstance().addCoin(coinAddModel.getCoinAdd());
            CashTaskManager.getInstance().refreshTasks();
            if (checkInView != null && checkInView.getVisibility() == View.VISIBLE) {
                checkInView.showCheckInSuccess(coinAddModel.getCoinAdd());
            }
        }
    }

    @Override
    public void onCheckInFailed(String message) {
        if (checkInView == null) {
            return;
        }
        // Shows the server message, or a fixed fallback text when it is empty, then starts the
        // check-in view's delayed dismiss if it is visible.
        ToastUtil.showToast(TextUtils.isEmpty(message) ? "签到失败" : message);
        if (checkInView.getVisibility() == View.VISIBLE) {
            checkInView.startDismissDelay();
        }
    }

    @Override
    protected boolean useEventBus() {
        // Turns on event bus registration so the @Subscribe handlers for login and lock-screen tip
        // events are called.
        return true;
    }
}
