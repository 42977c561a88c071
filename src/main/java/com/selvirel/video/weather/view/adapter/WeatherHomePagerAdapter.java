/*
 * Pages a ViewPager through the user's cities, one WeatherCityWeatherFragment per city, building
 * on the base adapter's item tracking. Fragments are cached by district code so a city's page is
 * reused; addCity and removeCity change the list and trigger a data change, and the base class
 * then moves or drops pages to match.
 */
package com.selvirel.video.weather.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.video.weather.view.fragment.WeatherCityWeatherFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherHomePagerAdapter extends WeatherFutureBasePagerAdapter<CityModel> {

    private List<CityModel> cities;
    // key是城市的adcode
    private Map<String, Fragment> fragments;

    @Override
    public int getPositionForItem(CityModel item) {
        return getPositionForCity(item);
    }

    @Override
    public CityModel getItemForPosition(int position) {
        return getCity(position);
    }

    @Override
    public boolean isSameItem(CityModel itemA, CityModel itemB) {
        return isSameCity(itemA, itemB);
    }

    public WeatherHomePagerAdapter(FragmentManager fm, List<CityModel> cityModels) {
        super(fm);
        // The caller's list is used directly, not copied, so outside changes to it also change the
        // pages unless notifyDataSetChanged is called.
        cities = cityModels == null ? new ArrayList<>() : cityModels;
        fragments = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        CityModel cityModel = cities.get(position);
        // A cached fragment for the same district code is reused, so two cities sharing a code
        // would share one page fragment.
        Fragment fragment = fragments.get(cityModel.districtCode);
        if (fragment != null) {
            return fragment;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("city", cityModel);
        fragment = WeatherCityWeatherFragment.newInstance(bundle);
        fragments.put(cityModel.districtCode, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    private void removeCachedFragment(int position) {
        if (position < 0 || position >= cities.size()) {
            return;
        }
        CityModel city = cities.get(position);
        if (city == null || fragments == null) {
            return;
        }
        fragments.remove(city.districtCode);
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    public CityModel getCity(int position) {
        if (position < 0 || position >= cities.size()) {
            return null;
        }
        return cities.get(position);
    }

    public int getPositionForCity(CityModel city) {
        return cities.indexOf(city);
    }

    public boolean addCity(CityModel city) {
        // Duplicates are found with equals through contains; an empty list accepts any city.
        if (getCount() > 0 && containsCity(city)) {
            return false;
        }
        cities.add(city);
        notifyDataSetChanged();
        return true;
    }

    public boolean removeCity(CityModel city) {
        if (!containsCity(city)) {
            return false;
        }
        cities.remove(city);
        // The cached fragment is dropped along with the city, so adding the city again builds a
        // new fragment.
        fragments.remove(city.districtCode);
        // After this change the base getItemPosition cannot find the removed city, returns
        // POSITION_NONE, and its page is destroyed.
        notifyDataSetChanged();
        return true;
    }

    public boolean containsCity(CityModel city) {
        return cities != null && cities.contains(city);
    }

    public List<CityModel> getCities() {
        return cities;
    }

    /**
     * 获取索引对应的城市
     */
    public CityModel getCityAt(int position) {
        return (cities != null && position >= 0 && position < cities.size())
                ? cities.get(position)
                : null;
    }

    public void clearFragments() {
        // Only the cache is emptied; live pages stay until the pager asks for them again.
        if (fragments != null) {
            fragments.clear();
        }
    }

    public boolean isSameCity(CityModel cityA, CityModel cityB) {
        // Cities match only by reference, so an equal but distinct CityModel counts as a moved or
        // new item.
        return cityA == cityB;
    }
}
