/*
 * Provides the weather screen's title bar: the current city, a page indicator, the user's avatar
 * and an ad slot. Home-header scroll events reach it through the scroll observable while it is
 * attached to a window. The background progress from those events fades the background in and
 * darkens the text, icons and indicator colors. When the header is fully collapsed, the bar
 * animates to an alternate constraint layout with a title, hides the bottom bar and tells the
 * callback. The city set by updateCity is stored so that later layout swaps can decide whether to
 * show the location icon.
 */
package com.selvirel.video.weather.widget.title;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.transition.AutoTransition;
import android.support.transition.TransitionManager;
import android.support.transition.TransitionSet;
import android.support.v4.math.MathUtils;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.observable.WeatherAppBarScrollObservable;
import com.selvirel.video.qkdbase.util.StatusBarUtil;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.indicator.CircleNavigator;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdbase.widget.indicator.ViewPagerHelper;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;

import java.util.List;

import statistic.report.ReportUtil;

public class WeatherTitleBar extends ConstraintLayout implements WeatherAppBarScrollObservable.HeaderScrollObserver, IWeatherTitleBar<CityModel> {

    /**
     * This is the scroll length over which the background fades from 0 to 1, ending where the
     * header reaches offsetToTop.
     */
    public static final int DEFAULT_GRADIENT_DISTANCE = ScreenUtil.dp2px(80);

    private SimpleDraweeView mAvatar;
    private MagicIndicator mViewIndicator;
    private TextView mTvPosition;
    private SimpleDraweeView mAdView, mTitleBg;
    private ImageView mIvPlus, mIvLocationCity;
    private View mTitleDivide;
    private TextView mTvTitle;
    private ImageView mIvBack;
    private ConstraintSet mShowTitleSet;
    private ConstraintSet mOriginSet;

    private TitleBarCallback mCallback;
    /**
     * It starts at -1, outside the clamped 0..1 range, so the first updateBackgroundColor call is
     * never skipped.
     */
    private float mColorChangeProgress = -1;
    private CircleNavigator mCircleNavigator;
    private CityModel mFocusCity;

    /**
     * Tracks which constraint set was applied last, so each collapse or expand runs its transition
     * and bottom-bar change only once.
     */
    private boolean showingTitle;
    private ConstraintLayout mSceneRoot;
    private TransitionSet mTitleTransition;


    public WeatherTitleBar(Context context) {
        this(context, null);
    }

    public WeatherTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.weather_view_weather_titlebar, this);

        mTvPosition = findViewById(R.id.tvPosition);
        mIvLocationCity = findViewById(R.id.ivDefaultCity);
        mViewIndicator = findViewById(R.id.viewIndicator);
        mAvatar = findViewById(R.id.ivAvatar);
        mAdView = findViewById(R.id.ivAdMenu);
        mTitleBg = findViewById(R.id.ivTitleBg);
        mIvPlus = findViewById(R.id.ivPlus);
        mTitleDivide = findViewById(R.id.viewDivide);
        mTvTitle = findViewById(R.id.tvTitle);
        mIvBack = findViewById(R.id.ivBack);

        initUserData();
        setListener();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The height is the status bar plus 44dp of content. If the status bar height reads as 0
        // or less, 20dp is used instead. For example, a 24dp status bar gives a 68dp bar.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight();
        if (statusBarHeight <= 0) {
            statusBarHeight = ScreenUtil.dp2px(20);
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = statusBarHeight + ScreenUtil.dp2px(44);
        setLayoutParams(layoutParams);
        // The registration check stops repeated attaches from adding the same observer twice.
        // Detaching removes it, so a detached bar receives no scroll callbacks.
        if (!WeatherAppBarScrollObservable.getInstance().isRegistered(this)) {
            WeatherAppBarScrollObservable.getInstance().registerObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (WeatherAppBarScrollObservable.getInstance().isRegistered(this)) {
            WeatherAppBarScrollObservable.getInstance().unregisterObserver(this);
        }
    }

    private void setListener() {
        mTvPosition.setOnClickListener(v -> {
            toEditCity();
        });
        mIvPlus.setOnClickListener(v -> {
            toEditCity();
        });
        mAvatar.setOnClickListener(v -> {
            toPersonalHome();
        });
        mIvBack.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onClickBack();
            }
        });
    }

    @Override
    public void initData(List<CityModel> cityModels) {
        // Only a null list is rejected. The list's contents are not otherwise used here.
        if (cityModels == null) {
            return;
        }
        setTopLineTop(this);
    }

    private void setTopLineTop(View view) {
        if (view == null) {
            return;
        }
        int statusBarHeight = StatusBarUtil.getStatusBarHeight();
        View viewTopLine = view.findViewById(R.id.viewTopLine);
        // The top line is pushed below the status bar. Layout params are only reset when the
        // margin actually differs, which avoids needless layout passes.
        if (statusBarHeight > 0 && viewTopLine != null) {
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) viewTopLine.getLayoutParams();
            if (layoutParams.topMargin != statusBarHeight) {
                layoutParams.topMargin = statusBarHeight;
                viewTopLine.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void updateCity(CityModel city) {
        if (city == null) {
            return;
        }
        mFocusCity = city;
        updateView(city);
    }

    private void updateView(CityModel city) {
        mIvLocationCity.setVisibility(WeatherCityManager.getInstance().isCurrentDistrict(city.districtCode) ? View.VISIBLE : View.GONE);
        mTvPosition.setText(city.getDisplayLocation());
        // The city is stored before the view is refreshed, and showTitle reads that stored city
        // later.
        mTvPosition.requestFocus();
    }

    @Override
    public void toEditCity() {
        Router.build("qkan://app/weather_activity_concernedcities")
                .skipInterceptors()
                .go(getContext());
        // Event 4023 is reported with type "0" for city editing. toPersonalHome reports the same
        // event with type "1".
        ReportUtil.create(4023)
                .put("type", "0")
                .put("action", "4")
                .report();
    }

    @Override
    public void toPersonalHome() {
        Router.build("qkan://app/person_more").go(getContext());
        ReportUtil.create(4023)
                .put("type", "1")
                .put("action", "4")
                .report();
    }

    @Override
    public void attachIndicator(ViewPager viewPager) {
        // A single navigator is created once and reused across calls. When the adapter is missing
        // or empty, its circle count is left unchanged, but it is still bound to the pager.
        if (mCircleNavigator == null) {
            mCircleNavigator = new CircleNavigator(viewPager.getContext());
        }
        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
            int count = viewPager.getAdapter().getCount();
            boolean changeCount = mCircleNavigator.getCircleCount() != count;
            mCircleNavigator.setCircleCount(count);
            // A new layout is requested only when the number of circles changed.
            if (changeCount) {
                mCircleNavigator.requestLayout();
            }
            mCircleNavigator.onPageSelected(viewPager.getCurrentItem());
            // With one page or fewer there is nothing to switch between, so the indicator is
            // hidden.
            mViewIndicator.setVisibility(count <= 1 ? GONE : VISIBLE);
        }
        mViewIndicator.setNavigator(mCircleNavigator);
        ViewPagerHelper.bind(mViewIndicator, viewPager);
        mCircleNavigator.notifyDataSetChanged();
    }

    private void initUserData() {
        mAvatar.setOnClickListener(v -> {
            Router.build("qkan://app/person_more").go(getContext());
        });
        updateUser();
    }

    @Override
    public void initAd() {
        // The context is cast to Activity, so this must only be called when the bar was created
        // with an Activity context; otherwise the cast throws ClassCastException.
        WeatherAdManager.getInstance().
                a(((Activity) getContext()), mAdView);
    }

    @Override
    public void setCallback(TitleBarCallback callback) {
        // A null callback is ignored, which keeps any callback set earlier.
        if (callback == null) {
            return;
        }
        mCallback = callback;
    }

    @Override
    public void updateBackgroundColor(float progress) {
        // The incoming raw progress is compared with the stored clamped value. A repeat of the
        // same value inside 0..1 returns early.
        if(mColorChangeProgress == progress){
            return;
        }
        float nextProgress = MathUtils.clamp(progress, 0.0f, 1.0f);
        mColorChangeProgress = nextProgress;
        mTitleBg.setAlpha(nextProgress);
        // The text color runs from white to black as progress goes from 0 to 1. For example, 0.5
        // gives (int) 127.5 = 127, which is mid gray.
        int defColor = ((int) (255 * (1 - nextProgress)));
        int color2 = Color.argb(255, defColor, defColor, defColor);
        mTvPosition.setTextColor(color2);
        mIvPlus.setColorFilter(color2, PorterDuff.Mode.SRC_ATOP);
        // The divider appears only when the fade is exactly complete (progress 1).
        mTitleDivide.setVisibility(nextProgress == 1 ? VISIBLE : GONE);
        updateIndicatorColor(nextProgress);
        updateLocationColor(nextProgress);
    }

    @Override
    public void updatePersonalAvatar() {
    }

    @Override
    public void updateUser() {
        if (mAvatar == null) {
            return;
        }
        UserModel userModel = AccountUtil.getInstance().getUserModel();
        boolean hasLogin = AccountUtil.getInstance().isLogin();
        // A logged-out user gets the default avatar drawable. A logged-in user's avatar is loaded
        // from the URI in the user model.
        if (!hasLogin) {
            mAvatar.setImageResource(R.drawable.icon_avatar_default);
        } else {
            mAvatar.setImageURI(userModel.getAvatar());
        }
    }

    private void updateLocationColor(float progress) {
        // The gray level runs from 255 down to 214. For example, 0.5 gives 255 - 20.5 = 234.5,
        // which truncates to 234. Alpha stays at 255 because its range term is zero.
        int textColor = (int) (255 + (214 - 255) * progress);
        int textAlpha = (int) (255 + (255 - 255) * progress);
        int textColorAlpha = Color.argb(textAlpha, textColor, textColor, textColor);

        if (mIvLocationCity != null) {
            mIvLocationCity.setColorFilter(textColorAlpha, PorterDuff.Mode.SRC_ATOP);
        }

    }

    private void updateIndicatorColor(float progress) {
        // The first color fades from 255 to 55 while its alpha drops from 128 to 51. The second
        // color fades from 255 to 157 at full alpha.
        int color = (int) (255 + (55 - 255) * progress);
        int alpha = (int) (128 + (51 - 128) * progress);
        int indicatorColor = Color.argb(alpha, color, color, color);

        int defColor = (int) (255 + (157 - 255) * progress);
        int defAlpha = (int) (255 + (255 - 255) * progress);
        int defaultIndicatorColor = Color.argb(defAlpha, defColor, defColor, defColor);

        if (mCircleNavigator != null) {
            mCircleNavigator.
                    setDefaultPaintColor(indicatorColor)
                    .setIndicatorPaintColor(defaultIndicatorColor)
                    .invalidate();
        }
    }

    @Override
    public void onHeaderScrollOffset(WeatherAppBarScrollObservable.WrapperView headerFragment, float smoothY, float range) {
        // Only events from the active home header are handled. Other sources and inactive headers
        // leave the bar unchanged.
        if (headerFragment != null && headerFragment.getSource() == WeatherAppBarScrollObservable.HeaderScrollSource.WEATHER_HOME && headerFragment.isActive()) {
            // A zero measured height means the bar has not been laid out yet. In that case the
            // original layout is restored and the bottom-bar call receives 0f, without touching
            // showingTitle.
            if (getMeasuredHeight() == 0) {
                BottomTabManager.getInstance().hideBottomBar(0f);
                showTitle(false);
                return;
            }
            // A smoothY of exactly -range means the header is fully collapsed. The layout swap
            // happens once, but the callback is notified on every fully collapsed event.
            if (smoothY == -range) {
                if (!showingTitle) {
                    showingTitle = true;
                    showTitle(true);
                    BottomTabManager.getInstance().hideBottomBar(true);
                }
                if (mCallback != null) {
                    mCallback.onTitleShow(true);
                }
                return;
            }

            // Any other offset counts as expanded, so the original layout is restored only when
            // the title was showing.
            if (showingTitle) {
                showingTitle = false;
                showTitle(false);
                BottomTabManager.getInstance().hideBottomBar(false);
                if (mCallback != null) {
                    mCallback.onTitleShow(false);
                }
            }
        }
    }

    private void showTitle(boolean show) {
        ConstraintSet selectedSet;
        if(show) {
            // Both constraint sets are cloned lazily from their layout files and cached. Values
            // that only exist at runtime are written into the chosen set below, before it is
            // applied.
            if(mShowTitleSet == null) {
                mShowTitleSet = new ConstraintSet();
                mShowTitleSet.clone(getContext(), R.layout.weather_view_weather_titlebar_title_show);
            }
            selectedSet = mShowTitleSet;
        } else {
            if(mOriginSet == null) {
                mOriginSet = new ConstraintSet();
                mOriginSet.clone(getContext(), R.layout.weather_view_weather_titlebar);
            }
            selectedSet = mOriginSet;
        }
        int statusBarHeight = StatusBarUtil.getStatusBarHeight();
        if(statusBarHeight <= 0) {
            statusBarHeight = ScreenUtil.dp2px(20);
        }

        // The indicator keeps whatever visibility attachIndicator chose, instead of the value from
        // the layout file.
        selectedSet.setVisibility(R.id.viewIndicator, mViewIndicator.getVisibility());

        selectedSet.setMargin(R.id.viewTopLine, ConstraintSet.TOP, statusBarHeight);
        // With no city set yet, an empty district code is passed to the current-district check.
        selectedSet.setVisibility(R.id.ivDefaultCity, WeatherCityManager.getInstance().isCurrentDistrict(mFocusCity == null ? "" : mFocusCity.districtCode) ? VISIBLE : GONE);
        if(mSceneRoot == null) {
            mSceneRoot = (ConstraintLayout) findViewById(R.id.rootTitleView);
        }
        if(mTitleTransition == null) {
            mTitleTransition = new AutoTransition();
            mTitleTransition.setOrdering(AutoTransition.ORDERING_TOGETHER);
        }
        // The delayed transition must begin before applyTo, so the constraint changes animate
        // together instead of jumping.
        TransitionManager.beginDelayedTransition(mSceneRoot, mTitleTransition);
        selectedSet.applyTo(mSceneRoot);
    }

    @Override
    public void onHeaderBgScrollProgress(WeatherAppBarScrollObservable.WrapperView headerFragment, float offsetToTop, float smoothY) {
        float absTopOffset = -smoothY;
        // With an 80dp distance of 240px and offsetToTop of 500, an absTopOffset below 260 gives 0
        // and 500 or more gives 1. A smoothY of -380 gives 1 - (500 - 380) / 240 = 0.5.
        if (absTopOffset < offsetToTop - DEFAULT_GRADIENT_DISTANCE) {
            updateBackgroundColor(0);
            return;
        }
        if (absTopOffset >= offsetToTop) {
            updateBackgroundColor(1);
            return;
        }
        updateBackgroundColor(1 - (offsetToTop + smoothY) * 1.0f / DEFAULT_GRADIENT_DISTANCE);
    }

    @Override
    public View geTitleBar() {
        return this;
    }

}
