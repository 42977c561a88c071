/*
 * Contract shared by weather title bars: exposes the bar's view and height, accepts the city list
 * and the focused city, and reports back through a callback.
 */
package com.selvirel.video.weather.widget.title;

import android.view.View;

import java.util.List;

public interface IWeatherTitleBar<T> {

    View geTitleBar();

    void initData(List<T> cityList);

    void updateCity(T city);

    void setCallback(TitleBarCallback callback);

    int getViewHeight();

    /**
     * Implemented by the host; BaseWeatherHomeTitleBar calls onClickBack and onViewHeightChange.
     */
    interface TitleBarCallback {
        boolean getVisible();

        void onTitleShow(boolean show);

        void onClickBack();

        void onViewHeightChange(int height);
    }

}
