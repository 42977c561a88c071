/*
 * Renders the weather home top bar as two containers that swap when the header collapses: the
 * original one with location, indicator and avatar, and a WeatherFeedTitleBar with location,
 * weather icon and temperature. City and weather data pass through an activity-scoped
 * WeatherFeedTitleViewModel. updateCity and updateWeather feed that view model, two observers
 * registered in initView write the results into the title views, and onDetachedFromWindow removes
 * those observers. onHeaderBgScrollProgress fades the background and shifts colors over the last
 * DEFAULT_GRADIENT_DISTANCE of scroll. onHeaderScrollOffset swaps the containers and toggles the
 * bottom tab bar at full collapse, and the hosting context must be a FragmentActivity.
 */
package com.selvirel.video.weather.widget.title;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.math.MathUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.weather.WeatherUtil;
import com.selvirel.sdk.weather.model.WeatherNow;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.ad.utils.NoActAdManager;
import com.selvirel.video.qkdbase.observable.WeatherAppBarScrollObservable;
import com.selvirel.video.qkdbase.util.ResourceUtil;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.model.WeatherFeedTitleViewModel;

/**
 * 首页 title bar
 */
public class WeatherHomeTitleBarV2 extends BaseWeatherHomeTitleBar {

    public static final int DEFAULT_GRADIENT_DISTANCE = ScreenUtil.dp2px(80);
    public static final int DEFAULT_SHOW_FEED_TITLE_DISTANCE = ScreenUtil.dp2px(160);

    private ImageView mIvLocationCity;
    private MagicIndicator mViewIndicator;
    private SimpleDraweeView mAvatar;
    private SimpleDraweeView mAdView;
    private View mTitleBg;
    private ImageView mIvPlus;
    private View mTitleDivide;
    private TextView mTvPosition;
    /**
     * Obtained through ViewModelProvider with the activity as owner, so every holder in the same
     * activity shares one instance and its city and weather state.
     */
    private WeatherFeedTitleViewModel mFeedTitleViewModel;
    private View mOriginTitleContainer;
    private WeatherFeedTitleBar mWeatherFeedTitleBar;
    /**
     * Starts at -1, outside the clamped range, so the first color update always runs.
     */
    private float mColorChangeProgress = -1;
    private Observer<CityModel> mCityModelObserver;
    private Observer<WeatherNow> mWeatherInfoObserver;
    private Boolean isDarkTheme;
    /**
     * True while the feed title bar is shown; it limits the swap and bottom-bar calls to changes
     * of state.
     */
    private boolean showingTitle;

    public WeatherHomeTitleBarV2(Context context) {
        this(context, null);
    }

    public WeatherHomeTitleBarV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherHomeTitleBarV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        inflate(getContext(), R.layout.weather_view_weather_titlebar_v2, this);
        mTvPosition = findViewById(R.id.tvPosition);
        mIvLocationCity = findViewById(R.id.ivDefaultCity);
        mViewIndicator = findViewById(R.id.viewIndicator);
        mAvatar = findViewById(R.id.ivAvatar);
        mAdView = findViewById(R.id.ivAdMenu);
        mTitleBg = findViewById(R.id.ivTitleBg);
        mIvPlus = findViewById(R.id.ivPlus);
        mTitleDivide = findViewById(R.id.viewDivide);
        mWeatherFeedTitleBar = findViewById(R.id.feedTitleContainer);
        mOriginTitleContainer = findViewById(R.id.originTitleContainer);
        // The FragmentActivity cast throws ClassCastException for other contexts, and
        // NewInstanceFactory builds the view model through its no-argument constructor.
        mFeedTitleViewModel = new ViewModelProvider((FragmentActivity) getContext(),
                new ViewModelProvider.NewInstanceFactory()).get(WeatherFeedTitleViewModel.class);
        // Writes the location into both the original label and the feed bar and shows the marker
        // only for the current district; null values are ignored.
        mCityModelObserver = model -> {
            if (model != null) {
                mIvLocationCity.setVisibility(WeatherCityManager.getInstance().isCurrentDistrict(model.districtCode) ? View.VISIBLE : View.GONE);
                mTvPosition.setText(model.getDisplayLocation());
                mWeatherFeedTitleBar.updateLocation(model.getDisplayLocation());
                mTvPosition.requestFocus();
                mWeatherFeedTitleBar.mLocation.requestFocus();
            }
        };
        mWeatherInfoObserver = weatherNow -> {
            if (weatherNow != null) {
                // The icon comes from mapping the weather code through WeatherUtil, and the
                // temperature gets a degree sign appended, so 23 shows as 23°.
                mWeatherFeedTitleBar.updateWeather(WeatherUtil.getWeatherInfo(weatherNow.getCode()).getIcon());
                mWeatherFeedTitleBar.updateTemperature(weatherNow.getTemperature() + "°");
            }
        };
        // The activity is the lifecycle owner, so these observers live as long as the activity
        // unless removed, which onDetachedFromWindow does.
        mFeedTitleViewModel.getCity().observe((FragmentActivity) getContext(), mCityModelObserver);
        mFeedTitleViewModel.getWeather().observe((FragmentActivity) getContext(), mWeatherInfoObserver);
        updateUser();
    }

    @Override
    protected void setListener() {
        super.setListener();
        mTvPosition.setOnClickListener((v) -> toEditCity());
        mIvPlus.setOnClickListener((v) -> toEditCity());
        mAvatar.setOnClickListener((v -> toPersonalHome()));
    }

    @Override
    protected SimpleDraweeView getAvatarView() {
        return mAvatar;
    }

    @Override
    protected MagicIndicator getIndicatorView() {
        return mViewIndicator;
    }

    @Override
    public View getBackView() {
        // The back button lives inside the feed title bar.
        return mWeatherFeedTitleBar.getBackView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View statusBar = findViewById(R.id.viewTopLine);
        setViewMarginTopStatusBarHeight(statusBar);
        View statusBarFeedTitleBar = findViewById(R.id.statusBarLine);
        // Each container has its own status-bar spacer, so both get the top margin.
        setViewMarginTopStatusBarHeight(statusBarFeedTitleBar);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFeedTitleViewModel != null) {
            mFeedTitleViewModel.getCity().removeObserver(mCityModelObserver);
            mFeedTitleViewModel.getWeather().removeObserver(mWeatherInfoObserver);
        }
    }

    @Override
    public void initAd() {
        WeatherAdManager.getInstance().loadMenuAd((Activity) getContext(), mAdView);
    }

    @Override
    public void updateCity(CityModel city) {
        super.updateCity(city);
        // The city goes to the view model rather than straight into views; the labels change when
        // getCity() delivers it to mCityModelObserver.
        mFeedTitleViewModel.setCity(city);
    }

    @Override
    public void updateWeather() {
        // No weather is requested until a focus city is set.
        if (mFocusCity != null) {
            mFeedTitleViewModel.loadWeather(mFocusCity.getDistrictCode());
        }
    }

    public void updateBackgroundColor(float progress) {
        if (mColorChangeProgress == progress) {
            return;
        }
        mColorChangeProgress = MathUtils.clamp(progress, 0f, 1f);

        // Background alpha follows progress in both themes; in dark theme nothing else changes.
        mTitleBg.setAlpha(mColorChangeProgress);
        if (isDarkTheme == null) {
            isDarkTheme = ResourceUtil.isDarkTheme(getContext());
        }
        if (isDarkTheme) {
            return;
        }
        int bgColor = 255;
        // White at 0 to black at 1, always opaque; 0.5 gives 127.
        int textColor = (int) (255 * (1 - mColorChangeProgress));
        int argb = Color.argb(bgColor, textColor, textColor, textColor);
        mTvPosition.setTextColor(argb);
        mIvPlus.setColorFilter(argb, android.graphics.PorterDuff.Mode.SRC_ATOP);
        // The divider shows only at exactly 1.
        mTitleDivide.setVisibility(mColorChangeProgress == 1 ? View.VISIBLE : View.GONE);

        updateIndicatorColor(mColorChangeProgress);
        updateLocationColor(mColorChangeProgress);
    }

    /**
     * Gray 255 down to 214 at full alpha; 0.5 gives 234.
     */
    private void updateLocationColor(float progress) {
        int startValue = 255;
        int endValue = 214;
        float increment = (endValue - startValue) * progress;
        int color = (int) (startValue + increment);

        int startAlpha = 255;
        int endAlpha = 255;
        int alphaIncrement = (int) ((endAlpha - startAlpha) * progress);
        int alpha = startAlpha + alphaIncrement;

        int argb = Color.argb(alpha, color, color, color);
        if (mIvLocationCity != null) {
            mIvLocationCity.setColorFilter(argb, android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Unselected dots go from alpha 128 and gray 255 to alpha 51 and gray 55, and the selected dot
     * from gray 255 to 157 at full alpha; 0.5 gives 89/155 and 206.
     */
    private void updateIndicatorColor(float progress) {
        int indicatorAlphaStart = 255;
        int indicatorAlphaEnd = 255;
        float indicatorAlphaIncrement = indicatorAlphaStart + (indicatorAlphaEnd - indicatorAlphaStart)
                * mColorChangeProgress;
        int normalAlphaStart = 128;
        int normalAlphaEnd = 51;
        float normalAlphaIncrement =
                normalAlphaStart + (normalAlphaEnd - normalAlphaStart) * mColorChangeProgress;

        int startValue = 255;
        int endValue = 157;
        float increment = startValue + (endValue - startValue) * mColorChangeProgress;
        int textIndicatorColor = Color.argb((int) indicatorAlphaIncrement, (int) increment, (int) increment, (int) increment);

        int startValueDark = 255;
        int endValueDark = 55;

        float elementDark =
                startValueDark + (endValueDark - startValueDark) * mColorChangeProgress;
        int textNormalColor = Color.argb((int) normalAlphaIncrement, (int) elementDark, (int) elementDark, (int) elementDark);
        if (mCircleNavigator != null) {
            mCircleNavigator.setDefaultPaintColor(textNormalColor).setIndicatorPaintColor(textIndicatorColor).invalidate();
        }
    }

    @Override
    public void onHeaderScrollOffset(WeatherAppBarScrollObservable.WrapperView headView, float verticalOffset, float totalScrollRange) {
        if (headView == null || headView.getSource() != WeatherAppBarScrollObservable.HeaderScrollSource.WEATHER_HOME || !headView.isActive()) {
            return;
        }
        // Exact float equality: only the full collapse offset counts, and no measured-height check
        // is made first.
        if (verticalOffset == -totalScrollRange) {
            if (!showingTitle) {
                showingTitle = true;
                // The swap is done by visibility, so it happens at once without animation.
                mOriginTitleContainer.setVisibility(GONE);
                mWeatherFeedTitleBar.setVisibility(VISIBLE);
                BottomTabManager.getInstance().setBottomBarVisible(false, true);
                NoActAdManager.getInstance().setTitleShowing(true);
            }
            if (mCallback != null) {
                mCallback.onTitleShow(true);
            }
            // The location focus request repeats on every fully collapsed event, like
            // onTitleShow(true).
            if (mWeatherFeedTitleBar != null) {
                mWeatherFeedTitleBar.locationRequestFocus();
            }
        } else {
            if (showingTitle) {
                showingTitle = false;
                mOriginTitleContainer.setVisibility(VISIBLE);
                mWeatherFeedTitleBar.setVisibility(GONE);
                BottomTabManager.getInstance().setBottomBarVisible(true, true);
                NoActAdManager.getInstance().setTitleShowing(false);
                if (mCallback != null) {
                    mCallback.onTitleShow(false);
                }
            }
        }
    }

    @Override
    public void onHeaderBgScrollProgress(WeatherAppBarScrollObservable.WrapperView headView,
            float totalScrollRange, float verticalOffset) {
        // Past the collapsed end no update happens at all; at exactly the end (range + offset) /
        // distance is 0, so 1 is applied, and with a range of 600, a distance of 240 and an offset
        // of -540, 60 / 240 = 0.25 gives 0.75.
        if (-verticalOffset < totalScrollRange - DEFAULT_GRADIENT_DISTANCE) {
            updateBackgroundColor(0);
        } else if (-verticalOffset <= totalScrollRange) {
            float progress = 1.0f * (totalScrollRange + verticalOffset) / DEFAULT_GRADIENT_DISTANCE;
            updateBackgroundColor(1 - progress);
        }
    }
}
