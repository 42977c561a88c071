package com.selvirel.flavor.bottombar;

import com.selvirel.video.qkdbase.flavor.BaseAppFlavor;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

import java.util.Arrays;
import java.util.List;

/**
 * The weather product's bottom tabs: weather home, 15-day forecast, air quality, videos and "me".
 */
public class BottomTabProvider implements BaseAppFlavor.IBottomTabProvider {

    @Override
    public List<BottomTabType> getBottomTabs() {
        return Arrays.asList(
                BottomTabType.WEATHER_HOME,
                BottomTabType.WEATHER_FUTURE,
                BottomTabType.WEATHER_AQI,
                BottomTabType.VIDEO,
                BottomTabType.TASK);
    }
}
