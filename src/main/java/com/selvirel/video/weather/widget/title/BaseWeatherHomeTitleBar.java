/*
 * Abstract base for home-screen title bars bound to CityModel; subclasses supply the avatar,
 * indicator and back views. When attached it resizes itself to status bar height plus toolbar
 * height and tells the callback if that changed. It also registers with the app-bar scroll
 * observable and sets click listeners. When detached it unregisters, so registration lasts only
 * while the view is attached. It also loads the avatar from the account state and keeps a dot
 * indicator in step with a ViewPager of cities.
 */
package com.selvirel.video.weather.widget.title;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.observable.WeatherAppBarScrollObservable;
import com.selvirel.video.qkdbase.util.ChangeSizeManager;
import com.selvirel.video.qkdbase.util.StatusBarUtil;
import com.selvirel.video.qkdbase.widget.indicator.CircleNavigator;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdbase.widget.indicator.ViewPagerHelper;
import com.selvirel.video.weather.R;

import statistic.report.ReportUtil;

public abstract class BaseWeatherHomeTitleBar extends BaseWeatherTitleBar<CityModel> implements WeatherAppBarScrollObservable.HeaderScrollObserver, IWeatherHomeTitleBar<CityModel> {

    /**
     * Created on the first attachIndicator call that finds an indicator view, then reused on later
     * calls.
     */
    protected CircleNavigator mCircleNavigator;
    /**
     * Holds the last non-null city passed to updateCity; a null argument keeps the previous one.
     */
    protected CityModel mFocusCity;

    public BaseWeatherHomeTitleBar(Context context) {
        this(context, null);
    }

    public BaseWeatherHomeTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWeatherHomeTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Field initialisers run after the superclass constructor and its initView call, so this
     * listener is unset during initView but set by the time setListener runs from
     * onAttachedToWindow.
     */
    protected View.OnClickListener mOnClickAvatarListener = v -> {
        Router.build("qkan://app/person_more").go(getContext());
    };

    /**
     * Missing views are skipped; the back click goes to the callback only if one has been set.
     */
    protected void setListener() {
        SimpleDraweeView avatarView = getAvatarView();
        if (avatarView != null) {
            avatarView.setOnClickListener(mOnClickAvatarListener);
        }
        View backView = getBackView();
        if (backView != null) {
            backView.setOnClickListener(v -> {
                if (mCallback != null) {
                    mCallback.onClickBack();
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int statusBarHeight = StatusBarUtil.getStatusBarHeight();
        // When the status bar height is unknown (zero or less), 20dp stands in for it.
        if (statusBarHeight <= 0) {
            statusBarHeight = ScreenUtil.dp2px(20);
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // Example: a 60px status bar with 44dp at 3x density (132px) gives 192px; large-size mode
        // uses 54dp instead.
        mRealHeight = statusBarHeight + ScreenUtil.dp2px(ChangeSizeManager.getInstance().isLargeSizeEnabled() ? 54 : 44);
        // Layout params are changed and the callback told only when the height differs, so
        // reattaching at the same size triggers no relayout.
        if (params.height != mRealHeight) {
            params.height = mRealHeight;
            setLayoutParams(params);
            if (mCallback != null) {
                mCallback.onViewHeightChange(mRealHeight);
            }
        }
        // The isRegistered check keeps the observer from being added twice when the view is
        // attached again.
        if (!WeatherAppBarScrollObservable.getInstance().isRegistered(this)) {
            WeatherAppBarScrollObservable.getInstance().registerObserver(this);
        }
        setListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before super keeps scroll notifications from reaching a detached view.
        if (WeatherAppBarScrollObservable.getInstance().isRegistered(this)) {
            WeatherAppBarScrollObservable.getInstance().unregisterObserver(this);
        }
        super.onDetachedFromWindow();
    }

    protected abstract SimpleDraweeView getAvatarView();

    protected abstract MagicIndicator getIndicatorView();

    @Override
    public void updateUser() {
        SimpleDraweeView avatarView = getAvatarView();
        if (avatarView == null) {
            return;
        }
        // The user model is read before the login check but is only used on the logged-in branch.
        UserModel userModel = AccountUtil.getInstance().getUserModel();
        if (!AccountUtil.getInstance().isLogin()) {
            avatarView.setImageResource(R.drawable.icon_avatar_default);
        } else {
            // The placeholder shows while the avatar URI loads, or if it fails.
            avatarView.getHierarchy().setPlaceholderImage(R.drawable.icon_avatar_default);
            avatarView.setImageURI(userModel.getAvatar());
        }
    }

    @Override
    public void updateWeather() {
    }

    @Override
    public void toEditCity() {
        Router.build("qkan://app/weather_activity_concernedcities")
                .skipInterceptors()
                .go(getContext());
        // Event 4023 with action 4 is reported with type 0 for editing cities and type 1 for
        // opening the personal page.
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
    public void updateCity(CityModel city) {
        if (city != null) {
            mFocusCity = city;
        }
    }

    @Override
    public void attachIndicator(ViewPager viewPager) {
        // Without an indicator view nothing is bound and no navigator is created.
        MagicIndicator magicIndicator = getIndicatorView();
        if (magicIndicator == null) {
            return;
        }
        if (mCircleNavigator == null) {
            mCircleNavigator = new CircleNavigator(viewPager.getContext());
        }
        // With no adapter or zero pages the circle count and visibility are left as they were, but
        // the navigator is still bound.
        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
            int cityCount = viewPager.getAdapter().getCount();
            // A new layout is requested only when the page count changed, e.g. going from 2 to 3
            // cities.
            boolean notifyDataSetChanged = mCircleNavigator.getCircleCount() != cityCount;
            mCircleNavigator.setCircleCount(cityCount);
            if (notifyDataSetChanged) {
                mCircleNavigator.requestLayout();
            }
            mCircleNavigator.onPageSelected(viewPager.getCurrentItem());
            // The dots are hidden when there is only one city.
            magicIndicator.setVisibility(cityCount > 1 ? VISIBLE : GONE);
        }
        magicIndicator.setNavigator(mCircleNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        mCircleNavigator.notifyDataSetChanged();
    }
}
