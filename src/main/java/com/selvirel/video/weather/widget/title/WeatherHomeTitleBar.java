/*
 * Renders the weather home page's top bar and reacts to the collapsing header beneath it.
 * onHeaderBgScrollProgress turns the last DEFAULT_GRADIENT_DISTANCE of scroll into a 0..1
 * progress, and updateBackgroundColor uses it to fade in the bar background and darken text, icons
 * and pager dots. onHeaderScrollOffset detects the fully collapsed state. When that state changes,
 * showTitle animates the layout between two ConstraintSets and the bottom tab bar is hidden or
 * shown. updateCity refreshes the location label from the focus city held by the base class, and
 * initView must run before the rest because every view field is bound there.
 */
package com.selvirel.video.weather.widget.title;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.transition.AutoTransition;
import android.support.transition.TransitionManager;
import android.support.transition.TransitionSet;
import android.support.v4.math.MathUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.ad.utils.NoActAdManager;
import com.selvirel.video.qkdbase.observable.WeatherAppBarScrollObservable;
import com.selvirel.video.qkdbase.util.ResourceUtil;
import com.selvirel.video.qkdbase.util.StatusBarUtil;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;

/**
 * 首页 title bar
 */
public class WeatherHomeTitleBar extends BaseWeatherHomeTitleBar {

    /**
     * Length of scroll, counted back from the fully collapsed end, over which the background fades
     * in and the colors shift.
     */
    public static final int DEFAULT_GRADIENT_DISTANCE = ScreenUtil.dp2px(80);

    private ImageView mIvLocationCity;
    private MagicIndicator mViewIndicator;
    private SimpleDraweeView mAvatar;
    private SimpleDraweeView mAdView;
    private View mTitleBg;
    private ImageView mIvPlus;
    private View mTitleDivide;
    private TextView mTvPosition;
    private TextView mTvTitle;
    private ImageView mIvBack;

    /**
     * Last applied color progress; it starts at -1, outside the clamped range, so the first
     * updateBackgroundColor call is never skipped by the equality check.
     */
    private float mColorChangeProgress = -1;
    private ConstraintLayout mSceneRoot;
    /**
     * Expanded and collapsed layouts, each cloned lazily from its layout file the first time
     * showTitle needs it.
     */
    private ConstraintSet mOriginSet;
    private ConstraintSet mShowTitleSet;
    private TransitionSet mTitleTransition;
    /**
     * Dark-theme flag read once on the first color update; null means it has not been read yet.
     */
    private Boolean isDarkTheme;
    /**
     * True while the collapsed-title layout is applied; it makes the layout swap and bottom-bar
     * calls run once per change of state, not on every scroll event.
     */
    private boolean showingTitle;

    public WeatherHomeTitleBar(Context context) {
        this(context, null);
    }

    public WeatherHomeTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherHomeTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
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
        return mIvBack;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View statusBar = findViewById(R.id.viewTopLine);
        // applyTo in showTitle rewrites this spacer's layout params, so showTitle sets the same
        // status-bar margin on each ConstraintSet.
        setViewMarginTopStatusBarHeight(statusBar);
    }

    @Override
    public void initAd() {
        // The context is cast to Activity, so an inflation with any other context throws
        // ClassCastException here.
        WeatherAdManager.getInstance().loadMenuAd((Activity) getContext(), mAdView);
    }

    @Override
    public void updateCity(CityModel city) {
        super.updateCity(city);
        updateView();
    }

    private void updateView() {
        // Nothing is shown until a focus city has been set.
        if (mFocusCity == null) {
            return;
        }
        // The location marker shows only when WeatherCityManager reports the focus city's district
        // as the current district.
        mIvLocationCity.setVisibility(WeatherCityManager.getInstance().isCurrentDistrict(mFocusCity.districtCode) ? View.VISIBLE : View.GONE);
        mTvPosition.setText(mFocusCity.getDisplayLocation());
        mTvPosition.requestFocus();
    }

    public void updateBackgroundColor(float progress) {
        // The raw argument is compared with the stored clamped value, so repeated identical
        // progress values from scrolling do no work.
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
        // Text and plus icon go from white at 0 to black at 1 and stay opaque; progress 0.5 gives
        // (int) 127.5 = 127, a mid gray.
        int textColor = (int) (255 * (1 - mColorChangeProgress));
        int argb = Color.argb(bgColor, textColor, textColor, textColor);
        mTvPosition.setTextColor(argb);
        mIvPlus.setColorFilter(argb, android.graphics.PorterDuff.Mode.SRC_ATOP);
        // The divider appears only when the bar is fully opaque, at exactly 1.
        mTitleDivide.setVisibility(mColorChangeProgress == 1 ? View.VISIBLE : View.GONE);

        updateIndicatorColor(mColorChangeProgress);
        updateLocationColor(mColorChangeProgress);
    }

    /**
     * Tints the location marker from gray 255 down to 214 with alpha fixed at 255; progress 0.5
     * gives 255 - 20.5 = 234.5, truncated to 234.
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
     * Unselected dots go from alpha 128 and gray 255 to alpha 51 and gray 55, while the selected
     * dot stays opaque and goes from gray 255 to 157; at 0.5 that is alpha 89 and gray 155 for
     * unselected dots and gray 206 for the selected one.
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
        // mCircleNavigator comes from the base class; when it is null the colors are computed but
        // not applied.
        if (mCircleNavigator != null) {
            mCircleNavigator.setDefaultPaintColor(textNormalColor).setIndicatorPaintColor(textIndicatorColor).invalidate();
        }
    }

    @Override
    public void onHeaderScrollOffset(WeatherAppBarScrollObservable.WrapperView headView, float verticalOffset, float totalScrollRange) {
        // Only events from the active weather home header count.
        if (headView == null || headView.getSource() != WeatherAppBarScrollObservable.HeaderScrollSource.WEATHER_HOME || !headView.isActive()) {
            return;
        }

        // Until the bar has been measured it is forced into the expanded layout with the bottom
        // bar visible; showingTitle is not changed on this path.
        if (getMeasuredHeight() == 0) {
            BottomTabManager.getInstance().setBottomBarVisible(true, false);
            NoActAdManager.getInstance().setTitleShowing(false);
            showTitle(false);
        } else {
            // Exact float equality, so only a header at its full collapse offset shows the title.
            if (verticalOffset ==  -totalScrollRange) {
                if (!showingTitle) {
                    showingTitle = true;
                    showTitle(true);
                    BottomTabManager.getInstance().setBottomBarVisible(false, true);
                    NoActAdManager.getInstance().setTitleShowing(true);
                }
                // onTitleShow(true) repeats on every fully collapsed event, while
                // onTitleShow(false) fires only on the change back.
                if (mCallback != null) {
                    mCallback.onTitleShow(true);
                }
            } else {
                if (showingTitle) {
                    showingTitle = false;
                    showTitle(false);
                    BottomTabManager.getInstance().setBottomBarVisible(true, true);
                    NoActAdManager.getInstance().setTitleShowing(false);
                    if (mCallback != null) {
                        mCallback.onTitleShow(false);
                    }
                }
            }
        }
    }

    /**
     * Picks the expanded or collapsed ConstraintSet, edits it with the current runtime state and
     * animates the root to it; the edits are needed because applyTo resets each listed view's
     * visibility and margins to the cloned layout's values.
     */
    private void showTitle(boolean show) {
        ConstraintSet cs;
        if (show) {
            if (mShowTitleSet == null) {
                mShowTitleSet = new ConstraintSet();
                mShowTitleSet.clone(getContext(), R.layout.weather_view_weather_titlebar_title_show);
            }
            cs = mShowTitleSet;
            mTitleBg.setBackgroundResource(R.color.white);
        } else {
            if (mOriginSet == null) {
                mOriginSet = new ConstraintSet();
                mOriginSet.clone(getContext(), R.layout.weather_view_weather_titlebar);
            }
            // The expanded state takes its background color from the theme attribute
            // weather_action_bar_bg.
            int bgColorId = ResourceUtil.getAttrColor(getContext(), R.attr.weather_action_bar_bg);
            mTitleBg.setBackgroundColor(bgColorId);
            cs = mOriginSet;
        }
        int statusBarHeight = StatusBarUtil.getStatusBarHeight();
        // Falls back to 20dp when the status bar height comes back zero or negative.
        if (statusBarHeight <= 0) {
            statusBarHeight = ScreenUtil.dp2px(20);
        }
        mTvTitle.setText(AbTestManager.getInstance().getTitleText());
        mTitleDivide.setVisibility(View.GONE);
        cs.setVisibility(R.id.iv_cash_withdraw,
                AbTestManager.getInstance().isCashWithdrawEnabled() ? View.VISIBLE : View.GONE);
        cs.setVisibility(R.id.viewDivide, View.GONE);
        // Copies the indicator's current visibility so that applying the set keeps it.
        cs.setVisibility(R.id.viewIndicator, mViewIndicator.getVisibility());
        cs.setMargin(R.id.viewTopLine, ConstraintSet.TOP, statusBarHeight);
        // The location marker's visibility is recomputed here as in updateView so that the set
        // does not reset it.
        cs.setVisibility(R.id.ivDefaultCity, WeatherCityManager.getInstance().isCurrentDistrict(mFocusCity == null ? "" : mFocusCity.districtCode) ? View.VISIBLE : View.GONE);
        if (mSceneRoot == null) {
            mSceneRoot = findViewById(R.id.rootTitleView);
        }
        if (mTitleTransition == null) {
            mTitleTransition = new AutoTransition();
            mTitleTransition.setOrdering(TransitionSet.ORDERING_TOGETHER);
        }
        // beginDelayedTransition must come before applyTo so the constraint change is captured and
        // animated, with all parts moving together.
        TransitionManager.beginDelayedTransition(mSceneRoot, mTitleTransition);
        cs.applyTo(mSceneRoot);
    }

    /**
     * The argument order is totalScrollRange then verticalOffset, the reverse of
     * onHeaderScrollOffset, and headView is not examined.
     */
    @Override
    public void onHeaderBgScrollProgress(WeatherAppBarScrollObservable.WrapperView headView, float totalScrollRange, float verticalOffset) {
        // Progress is 0 before the last DEFAULT_GRADIENT_DISTANCE, 1 once fully collapsed and
        // linear between; with a range of 600, a distance of 240 and an offset of -420, (600 -
        // 420) / 240 = 0.75, so 0.25 is applied.
        if (-verticalOffset < totalScrollRange - DEFAULT_GRADIENT_DISTANCE) {
            updateBackgroundColor(0);
        } else if (-verticalOffset >= totalScrollRange) {
            updateBackgroundColor(1);
        } else {
            float progress = 1.0f * (totalScrollRange + verticalOffset) / DEFAULT_GRADIENT_DISTANCE;
            updateBackgroundColor(1 - progress);
        }
    }

}
