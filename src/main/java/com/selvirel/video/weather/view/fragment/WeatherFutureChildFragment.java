/*
 * Shows one future day's weather above a scrolling feed inside a collapsing app bar. initView
 * reads a WeatherDay and WeatherAir from the arguments and fills the header, grid, lunar and
 * air-quality views only when the air data is present. It then installs the app-bar offset
 * listener, which lazily resolves the Behavior, toggles dragging and forwards each offset to a
 * global scroll observable and to the feed helper. The feed helper's callback reads that resolved
 * Behavior to decide feed visibility. Cold-start readiness decides the lunar "lucky" section,
 * either at once or later through an EventBus event.
 */
package com.selvirel.video.weather.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.selvirel.product.ProductUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.weather.model.WeatherAir;
import com.selvirel.sdk.weather.model.WeatherDay;
import com.selvirel.video.qkdbase.BaseConstants;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.ad.widget.ImageStripeAdView;
import com.selvirel.video.qkdbase.base.BaseVisibleFragment;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.feed.IFeedFragment;
import com.selvirel.video.qkdbase.observable.WeatherAppBarScrollObservable;
import com.selvirel.video.qkdbase.util.TimerTaskManager;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.appbar.Behavior;
import com.selvirel.video.weather.appbar.WeatherAppBarLayout;
import com.selvirel.video.weather.feed.WeatherFeedHelper;
import com.selvirel.video.weather.view.widget.AirQualityView;
import com.selvirel.video.weather.view.widget.LunarView;
import com.selvirel.video.weather.view.widget.WeatherFuture24hPredictionView;
import com.selvirel.video.weather.view.widget.WeatherFutureGrid;
import com.selvirel.video.weather.view.widget.WeatherFutureSimpleHeadWeather;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherFutureChildFragment extends BaseVisibleFragment {

    /**
     * Argument key for the serialized WeatherDay read in initView; the bundle must carry it or the
     * cast yields null.
     */
    public static final String KEY_WEATHER_DAY = "key_weatherday";
    public static final String KEY_WEATHER_AIR = "key_weatherair";

    @BindView(R.id.air_quality_view)
    AirQualityView airQualityView;
    @BindView(R.id.appBarLayout)
    WeatherAppBarLayout mAppBarLayout;
    @BindView(R.id.ad_layout)
    ImageStripeAdView mAdView;
    @BindView(R.id.head_weather)
    WeatherFutureSimpleHeadWeather headWeather;
    @BindView(R.id.hour24view)
    WeatherFuture24hPredictionView weatherFuture24hPredictionView;
    @BindView(R.id.gridview)
    WeatherFutureGrid weatherFutureGrid;

    @BindView(R.id.lunar_view)
    LunarView lunarView;

    /**
     * Set from arguments in initView; the view setters below dereference it only when weatherAir
     * is non-null.
     */
    WeatherDay weatherDay;
    WeatherAir weatherAir;
    private WeatherFeedHelper feedHelper;
    private WeatherAppBarLayout.OnOffsetChangedListener offsetChangedListener;
    /**
     * Stays null until the first offset callback on a resumed, user-visible page finds a Behavior
     * on the app bar's CoordinatorLayout params; until then isFeedVisible returns false and
     * resetAppBarOffset does nothing.
     */
    private Behavior behavior;
    /**
     * Created once on the first offset callback and reused for every later notifyScroll so
     * observers see a single source.
     */
    private WeatherAppBarScrollObservable.WrapperView wrapperView;

    /**
     * Installed only while the bar is fully collapsed. With a range of 300 and a current offset of
     * -100, 300 > 100 allows dragging; at -300 it does not.
     */
    private Behavior.DragCallback dragCallback = new Behavior.DragCallback() {
        @Override
        public boolean canDrag(@NonNull WeatherAppBarLayout appBarLayout) {
            //在展开状态时，也是没有吸顶，继续往上拉
            return appBarLayout.getTotalScrollRange() > -appBarLayout.getCurOffset();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weather_future_childfragment;
    }

    @Override
    protected void initView(View view) {
        // getArguments() must be non-null here, otherwise this throws a NullPointerException
        // before any view is set up.
        weatherDay = (WeatherDay) getArguments().getSerializable(KEY_WEATHER_DAY);
        weatherAir = (WeatherAir) getArguments().getSerializable(KEY_WEATHER_AIR);

        if (weatherAir != null) {
            headWeather.setData(weatherDay, weatherAir.getPublishDate());
            weatherFutureGrid.setData(weatherDay);
            lunarView.setData(weatherDay.getChineseCalendar());
            airQualityView.setData(weatherDay.getAqi());
        }
        // The listener is registered before the feed helper is created; it null-checks feedHelper
        // for that reason.
        initAppBarListener();
        initFeedHelper();
        checkColdStart();
        loadStripeAd();
    }

    private void checkColdStart() {
        // When cold start is already ready, this reuses the event handler with argument 0, which
        // passes its status check. When only loaded, the lunar view is updated directly. Otherwise
        // the page waits for a posted ColdStartEvent, which needEventBus enables.
        if (ColdStartManager.getInstance().isReady()) {
            onColdStartEvent(ColdStartEvent.newInstance(0));
        } else if (ColdStartManager.getInstance().isLoaded()) {
            updateLunarView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColdStartEvent(ColdStartEvent event) {
        // Events can arrive after the fragment has left its host, so updates are dropped then.
        if (isDetached() || !isAdded() || isRemoving()) {
            return;
        }
        // Only status 0 updates the lunar view; any other status is ignored.
        if (event.status != 0) {
            return;
        }
        updateLunarView();
    }

    private void updateLunarView() {
        boolean visible = AbTestManager.getInstance().isLunarLuckyEnabled();
        if (lunarView != null) {
            lunarView.setLunarLuckyViewVisible(visible);
        }
    }

    private void initFeedHelper() {
        feedHelper = new WeatherFeedHelper(new WeatherFeedHelper.Callback() {
            @Override
            public boolean isFeedEnabled() {
                // The feed counts as visible only when the app bar is fully collapsed, which needs
                // the lazily resolved behavior.
                return isAdded() && !isRemoving();
            }

            @Override
            public boolean isFeedActive() {
                return isFragmentVisible();
            }

            @Override
            public ViewGroup getFeedContainer() {
                return (ViewGroup) rootView.findViewById(R.id.fragNews);
            }

            @Override
            public FragmentManager getFragmentManager() {
                return getChildFragmentManager();
            }

            @Override
            public Context getContext() {
                return WeatherFutureChildFragment.this.getContext();
            }

            @Override
            public Bundle getArguments() {
                Bundle bundle = new Bundle();
                // A fresh bundle is built on every call, tagged with the same WEATHER_FUTURE
                // source returned below.
                bundle.putSerializable("extra_weather_page", getWeatherFrom());
                return bundle;
            }

            @Override
            public BaseConstants.WeatherFrom getWeatherFrom() {
                return BaseConstants.WeatherFrom.WEATHER_FUTURE;
            }

            @Override
            public boolean isFeedVisible() {
                if (behavior == null || mAppBarLayout == null) {
                    return false;
                }
                return behavior.isCollapsed((CoordinatorLayout) mAppBarLayout.getParent(), mAppBarLayout);
            }
        });
        feedHelper.initFeedFragmentForColdStart();
    }

    private void initAppBarListener() {
        offsetChangedListener = (appBarLayout, verticalOffset) -> {
            // Hidden or paused pages return here, so they neither change the drag callback nor
            // broadcast scroll offsets.
            if (!isResumed() || !getUserVisibleHint()) {
                return;
            }
            int totalScrollRange = appBarLayout.getTotalScrollRange();
            if (behavior == null) {
                ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
                if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layoutParams;
                    if (params.getBehavior() instanceof Behavior) {
                        behavior = (Behavior) params.getBehavior();
                    }
                }
            }
            if (behavior != null && appBarLayout.isScrollEnabled()) {
                //完全收起时设置拖动回调，否则清除
                behavior.setDragCallback(totalScrollRange <= -verticalOffset ? dragCallback : null);
            }
            if (wrapperView == null) {
                wrapperView = new WeatherAppBarScrollObservable.WrapperView(WeatherAppBarScrollObservable.HeaderScrollSource.WEATHER_FUTURE);
            }
            // The scrollable flag is written only when it differs, keeping the wrapper in step
            // with the bar.
            if (appBarLayout.isScrollEnabled() != wrapperView.isScrollable()) {
                wrapperView.setScrollable(appBarLayout.isScrollEnabled());
            }
            WeatherAppBarScrollObservable.getInstance().notifyScroll(wrapperView, totalScrollRange, verticalOffset);
            if (feedHelper != null) {
                feedHelper.onScrolled(totalScrollRange, verticalOffset);
            }
        };
        mAppBarLayout.addOnOffsetChangedListener(offsetChangedListener);
    }

    /**
     * Expands the app bar back to the top. force skips the at-top check. The feed is stopped
     * before expanding, and timer products also dismiss the task timer when the context is an
     * Activity.
     */
    public void resetAppBarOffset(boolean force) {
        if (!isFragmentVisible()) {
            return;
        }
        if (behavior == null) {
            return;
        }
        if (!force && behavior.isAtTop(mAppBarLayout)) {
            return;
        }
        if (feedHelper != null) {
            feedHelper.stopFeed();
        }
        behavior.expand((CoordinatorLayout) mAppBarLayout.getParent(), mAppBarLayout);
        if (ProductUtil.isTimerProduct() && getContext() instanceof Activity) {
            TimerTaskManager.getInstance().dismissTaskTimer((Activity) getContext(), false);
        }
    }

    /**
     * Returns null when the helper does not exist.
     */
    public IFeedFragment getFeedFragment() {
        if (feedHelper != null) {
            return feedHelper.getFeedFragment();
        }
        return null;
    }

    public WeatherAppBarLayout getAppBarLayout() {
        return mAppBarLayout;
    }

    private void loadStripeAd() {
        // Deferred through postTask, so the view may be gone by the time it runs; hence the
        // detached and null checks.
        postTask(() -> {
            if (isDetached() || mAdView == null) {
                return;
            }
            WeatherAdManager.getInstance()
                    .showAd(AdConstants.AdPlot.WEATHER_IMAGE_STRIPE_7W_1, mAdView);
        });
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the feed helper's resources; the helper is not recreated, so this fragment
        // instance is unusable afterwards.
        if (feedHelper != null) {
            feedHelper.release();
        }
    }
}
