/*
 * Shows a two-layer top bar for a weather screen: an origin container with a back button, a city
 * title and a location marker, and a nested WeatherFeedTitleBar with city, weather icon and
 * temperature. initView inflates and binds the layout and takes a WeatherFeedTitleViewModel shared
 * through the hosting FragmentActivity. It fills both layers from that model's current city and
 * weather, and starts a weather load when only the city is known. onAttachedToWindow sizes the bar
 * to the status bar plus 44 dp and subscribes to the model's city and weather LiveData.
 * onDetachedFromWindow removes those same observer objects, and getters expose the back views and
 * both containers.
 */
package com.selvirel.video.weather.widget.title;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.weather.WeatherUtil;
import com.selvirel.sdk.weather.model.WeatherNow;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.util.StatusBarUtil;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.model.WeatherFeedTitleViewModel;

public class WeatherSimpleTitleBar extends BaseWeatherTitleBar<CityModel> {
    /**
     * The view fields below are filled by ButterKnife.bind in initView and stay null until then,
     * so nothing may touch them earlier.
     */
    @BindView(R.id.feedTitleContainer)
    WeatherFeedTitleBar mWeatherFeedTitleBar;

    @BindView(R.id.originTitleContainer)
    FrameLayout mOriginTitleContainer;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.iv_location)
    ImageView iv_location;

    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * The observers are kept in fields so that onDetachedFromWindow can remove exactly the
     * instances that onAttachedToWindow registered; a fresh lambda there would not match and would
     * stay subscribed.
     */
    private Observer<CityModel> mCityModelObserver;
    private Observer<WeatherNow> mWeatherInfoObserver;
    private WeatherFeedTitleViewModel mFeedTitleViewModel;

    public WeatherSimpleTitleBar(Context context) {
        super(context);
    }

    public WeatherSimpleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherSimpleTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        inflate(getContext(), R.layout.weather_view_simple_title_bar, this);
        ButterKnife.bind(this);

        // The cast requires the context to be a FragmentActivity, or it throws ClassCastException.
        // Scoping to the activity gives every view in it the same model instance, so city and
        // weather are shared. NewInstanceFactory builds the model through its no-argument
        // constructor.
        mFeedTitleViewModel = new ViewModelProvider((FragmentActivity) getContext(),
                new ViewModelProvider.NewInstanceFactory()).get(WeatherFeedTitleViewModel.class);
        mCityModelObserver = cityModel -> {
            updateLocation(cityModel);
        };
        mWeatherInfoObserver = weatherInfo -> {
            updateWeather(weatherInfo);
        };

        // When the model holds no city yet, the bar falls back to WeatherCityManager's focus city
        // so the title is not left blank.
        CityModel cityModel = mFeedTitleViewModel.getCity().getValue();
        if (cityModel == null) {
            cityModel = WeatherCityManager.getInstance().getFocusCity();
        }
        updateLocation(cityModel);
        WeatherNow weatherNow = mFeedTitleViewModel.getWeather().getValue();
        // A null weather value is passed through here, and updateWeather simply leaves the icon
        // and temperature as they are.
        updateWeather(weatherNow);

        // A load runs only when no weather is cached and a city exists. Its result reaches the
        // view through the weather observer once the bar is attached.
        if (weatherNow == null && cityModel != null) {
            mFeedTitleViewModel.loadWeather(cityModel.getDistrictCode());
        }

        // Both the status bar line and the origin container get a top margin of the status bar
        // height, so their content sits below the system bar.
        setViewMarginTopStatusBarHeight(findViewById(R.id.statusBarLine));
        setViewMarginTopStatusBarHeight(mOriginTitleContainer);
    }

    private void updateWeather(WeatherNow weatherNow) {
        if (weatherNow != null) {
            // The icon comes from the weather code via WeatherUtil, and the temperature gets a
            // degree sign appended; for example, 23 is shown as "23°".
            mWeatherFeedTitleBar.updateWeather(WeatherUtil.getWeatherInfo(weatherNow.getCode()).getIcon());
            mWeatherFeedTitleBar.updateTemperature(weatherNow.getTemperature() + "°");
        }
    }

    private void updateLocation(CityModel cityModel) {
        if (cityModel != null) {
            tv_title.setText(cityModel.getDisplayLocation());
            // The location marker is shown only when the city's district code is the current
            // district according to WeatherCityManager; otherwise it is GONE and takes no space.
            iv_location.setVisibility(WeatherCityManager.getInstance().isCurrentDistrict(cityModel.districtCode) ? VISIBLE : GONE);
            mWeatherFeedTitleBar.updateLocation(cityModel.getDisplayLocation());
            // The feed bar's location view is asked for focus first and tv_title last.
            mWeatherFeedTitleBar.mLocation.requestFocus();
            tv_title.requestFocus();
        }
    }

    @Override
    public ImageView getBackView() {
        return ivBack;
    }

    public TextView getFeedTitleBackView() {
        return mWeatherFeedTitleBar.getBackView();
    }

    public View getOriginContainerView() {
        return mOriginTitleContainer;
    }

    public View getFeedTitleContainerView() {
        return mWeatherFeedTitleBar;
    }

    @Override
    public void updateCity(CityModel cityModel) {
    }

    /**
     * A null or empty title is ignored, and a later city update replaces whatever title was set
     * here.
     */
    public void updateTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int realHeight = 0;
        int statusBarHeight = StatusBarUtil.getStatusBarHeight();
        // When StatusBarUtil reports zero or less, 20 dp is used instead, so the height never
        // lacks a status bar part.
        statusBarHeight = statusBarHeight <= 0 ? ScreenUtil.dp2px(20.0F) : statusBarHeight;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // For example, a 72 px status bar plus 44 dp at density 3 (132 px) gives 204 px.
        realHeight = statusBarHeight + ScreenUtil.dp2px(44.0F);
        mRealHeight = realHeight;
        // The layout params and the callback are touched only when the height actually differs,
        // which avoids a needless relayout and a repeated onViewHeightChange. mRealHeight is
        // updated in every case.
        if (lp.height != realHeight) {
            lp.height = realHeight;
            setLayoutParams(lp);
            if (mCallback != null) {
                mCallback.onViewHeightChange(realHeight);
            }
        }
        if (mFeedTitleViewModel != null) {
            // The activity is the lifecycle owner. When the activity is active, LiveData delivers
            // its latest value, so updateLocation and updateWeather may run again with what
            // initView already showed. Registration happens on each attach and removal on each
            // detach, so reattaching does not stack observers.
            mFeedTitleViewModel.getCity().observe((FragmentActivity) getContext(), mCityModelObserver);
            mFeedTitleViewModel.getWeather().observe((FragmentActivity) getContext(), mWeatherInfoObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFeedTitleViewModel != null) {
            mFeedTitleViewModel.getCity().removeObserver(mCityModelObserver);
            mFeedTitleViewModel.getWeather().removeObserver(mWeatherInfoObserver);
        }
    }

    public void locationRequestFocus() {
        // The null check covers calls made before ButterKnife has bound the field.
        if (mWeatherFeedTitleBar != null) {
            mWeatherFeedTitleBar.locationRequestFocus();
        }
    }
}
