/*
 * Shows the weather alerts passed in the host activity's intent as a list, and finishes that
 * activity when the close icon is tapped.
 */
package com.selvirel.video.weather.view.fragment;

import android.view.View;

import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.view.widget.WeatherAlertListView;

public class WeatherAlertFragment extends BaseFragment {

    /**
     * Callers must put the alerts under this key as a parcelable ArrayList extra; if it is absent,
     * setData receives null.
     */
    public static final String DATA_EXTRA_KEY = "key_data";

    @Override
    protected boolean isStatusBarTransparent() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weather_alert;
    }

    @Override
    protected void initViews(View view) {
        WeatherAlertListView weatherAlertListView = (WeatherAlertListView) view.findViewById(R.id.recycler_view);
        weatherAlertListView.setData(getActivity().getIntent().getParcelableArrayListExtra(DATA_EXTRA_KEY));
        View closeView = view.findViewById(R.id.iv_close);
        closeView.setOnClickListener((v) -> {
            getActivity().finish();
        });
    }

    /**
     * Nothing to load lazily, since all data come from the intent in initViews.
     */
    @Override
    protected void onLazyLoad() {

    }
}
