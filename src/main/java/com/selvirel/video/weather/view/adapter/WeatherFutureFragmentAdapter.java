/*
 * Pages a ViewPager through the forecast days of one WeatherInfo, one WeatherFutureChildFragment
 * per day, using the base adapter's item tracking. setWeatherInfo replaces the day list and
 * triggers a data change, after which the base class matches existing pages against the new days.
 */
package com.selvirel.video.weather.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.selvirel.sdk.weather.model.WeatherDay;
import com.selvirel.sdk.weather.model.WeatherInfo;
import com.selvirel.video.weather.view.fragment.WeatherFutureChildFragment;

import java.util.ArrayList;
import java.util.List;

public class WeatherFutureFragmentAdapter extends WeatherFutureBasePagerAdapter<WeatherDay> {

    /**
     * Starts with a single blank WeatherDay so the pager has one page before any weather arrives.
     */
    List<WeatherDay> days = new ArrayList<>();
    private WeatherInfo weatherInfo = new WeatherInfo();

    @Override
    public int getPositionForItem(WeatherDay o) {
        return getPositionForDay(o);
    }

    @Override
    public WeatherDay getItemForPosition(int position) {
        return getDay(position);
    }

    @Override
    public boolean isSameItem(WeatherDay o1, WeatherDay o2) {
        return isSameDay(o1, o2);
    }

    public WeatherFutureFragmentAdapter(FragmentManager fm) {
        super(fm);
        days.add(new WeatherDay());
    }

    public void setWeatherInfo(WeatherInfo weatherInfo) {
        // A null input empties the pages but keeps the previous weatherInfo, so later getItem
        // calls would still read its air data.
        if (weatherInfo == null) {
            days.clear();
            notifyDataSetChanged();
            return;
        }
        this.weatherInfo = weatherInfo;
        days.clear();
        if (weatherInfo.getForecastDays() != null) {
            days.addAll(weatherInfo.getForecastDays());
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        WeatherFutureChildFragment fragment = new WeatherFutureChildFragment();
        Bundle args = new Bundle();
        // Each page gets its own day and the shared air data as Serializable arguments, read back
        // by the child fragment under these keys.
        args.putSerializable("key_weatherday", days.get(position));
        args.putSerializable("key_weatherair", weatherInfo.getAir());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return days.get(position).getDate();
    }

    @Override
    public int getCount() {
        return days.size();
    }

    public WeatherDay getDay(int position) {
        return days.get(position);
    }

    public int getPositionForDay(WeatherDay day) {
        // Lookup goes through indexOf and so uses WeatherDay.equals, while isSameDay below
        // compares references.
        return days.indexOf(day);
    }

    public boolean isSameDay(WeatherDay dayA, WeatherDay dayB) {
        // Reference identity means a page stays unchanged only when its WeatherDay object is still
        // at that exact index in the new list.
        return dayA == dayB;
    }
}
