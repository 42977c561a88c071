/*
 * Keeps the followed-city list and the focused city in memory and mirrors both to the key-value
 * store under the weather namespace. The singleton loads both once in its constructor. Mutating
 * methods change the held model, write it back, and then announce the change through
 * ConcernCityObservable or submit the default city through DefaultCityPresenter. Readers get
 * clone() results or lists taken from a cloned model, not the held objects. The first city added
 * becomes the default.
 */
package com.selvirel.video.weather.datamanager;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.MmkvUtil;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.video.weather.model.ConcernCitiesModel;
import com.selvirel.video.weather.observer.ConcernCityObservable;
import com.selvirel.video.weather.presenter.DefaultCityPresenter;

import java.util.ArrayList;

/**
 * 城市管理器
 *
 */
public class WeatherCityManager implements IWeatherCityService {

    /**
     * Checked only by canAddCity, so it returns true with 8 cities and false with 9; the insert
     * methods do not check it.
     */
    private static final int MAX_CITY_COUNT = 9;
    private ConcernCitiesModel concernCities;
    private CityModel focusCity;

    public static final WeatherCityManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * INSTANCE is built on the first getInstance call, which also loads both stored values, and
     * class initialisation makes that happen only once.
     */
    private static final class Holder {
        private static final WeatherCityManager INSTANCE = new WeatherCityManager();
    }

    private WeatherCityManager() {
        getConcernCities();
        loadFocusCity();
    }

    @Override
    public ConcernCitiesModel getConcernCities() {
        // Replaces the held model with whatever is stored, dropping unsaved in-memory changes, and
        // returns a clone rather than the held model.
        concernCities = MmkvUtil.getInstance().getObject("weather", "concern_cities", ConcernCitiesModel.class);
        return concernCities != null ? concernCities.clone() : null;
    }

    @Override
    public void saveConcernCities() {
        // A null model is never written, so stored data stays until a city is first added.
        if (concernCities != null) {
            MmkvUtil.getInstance().putObject("weather", "concern_cities", concernCities);
        }
    }

    @Override
    public ConcernCitiesModel getConcernCitiesCopy() {
        return concernCities != null ? concernCities.clone() : null;
    }

    @Override
    public ArrayList<CityModel> getCityList() {
        ConcernCitiesModel cities = getConcernCitiesCopy();
        // Null when nothing is held or when the held model has no list.
        return cities != null ? cities.cityList : null;
    }

    @Override
    public void appendCity(CityModel cityModel, boolean isLocatedFromService) {
        // Appends at the current end; with no cities the index is 0, and the insert then also
        // makes this city the default.
        insertLocatedCity(hasCities() ? concernCities.cityList.size() : 0, cityModel, isLocatedFromService);
    }

    @Override
    public void addCity(CityModel cityModel) {
        appendCity(cityModel, false);
    }

    @Override
    public boolean hasCities() {
        return concernCities != null && concernCities.cityList != null && !concernCities.cityList.isEmpty();
    }

    @Override
    public CityModel loadFocusCity() {
        focusCity = MmkvUtil.getInstance().getObject("weather", "key_cur_focus_city", CityModel.class);
        return focusCity != null ? focusCity.clone() : null;
    }

    @Override
    public void saveFocusCity() {
        synchronized (this) {
            if (focusCity != null) {
                MmkvUtil.getInstance().putObject("weather", "key_cur_focus_city", focusCity);
            }
        }
    }

    @Override
    public void setFocusCity(CityModel cityModel) {
        // A null argument is ignored, and nothing is saved when the new focus equals the current
        // one.
        if (cityModel == null || cityModel.equals(focusCity)) {
            return;
        }
        synchronized (this) {
            focusCity = cityModel.clone();
            saveFocusCity();
        }
    }

    @Override
    public CityModel getFocusCity() {
        if (focusCity == null) {
            // Falls back to the first listed city when no focus was stored, keeping it as focus in
            // memory without saving it; returns null when the list is empty too.
            if (hasCities()) {
                focusCity = getCityList().get(0);
            }
        }
        return focusCity == null ? null : focusCity.clone();
    }

    @Override
    public CityModel getDefaultCity() {
        if (hasCities()) {
            for (CityModel cityModel : getCityList()) {
                if (cityModel.isDefault) {
                    return cityModel.clone();
                }
            }
        }
        return null;
    }

    @Override
    public CityModel getLocatedCity() {
        CityModel currentLocatedCity = LocationManager.locateCity();
        // Yields the listed entry that has the located district code; null when location fails or
        // that district is not followed.
        if (currentLocatedCity != null && hasCities()) {
            for (CityModel cityModel : getCityList()) {
                if (TextUtils.equals(currentLocatedCity.getDistrictCode(), cityModel.getDistrictCode())) {
                    return cityModel.clone();
                }
            }
        }
        return null;
    }

    @Override
    public boolean isCurrentDistrict(String cityId) {
        CityModel cityModel = getLocatedCity();
        if (cityModel != null) {
            return TextUtils.equals(cityModel.getDistrictCode(), cityId);
        }
        return false;
    }

    @Override
    public void insertLocatedCity(int index, CityModel cityModel, boolean isLocatedFromService) {
        synchronized (this) {
            if (cityModel != null) {
                if (concernCities == null) {
                    concernCities = new ConcernCitiesModel();
                }
                if (concernCities.cityList == null) {
                    concernCities.cityList = new ArrayList<>();
                }
                // A city already in the list is never added twice. Only when it came from the
                // service and the stored flag is not yet set is it saved again and resubmitted as
                // default.
                if (containsCity(cityModel)) {
                    if (isLocatedFromService && !concernCities.isConcernedCityFromLocating()) {
                        concernCities.setConcernedCityFromLocating(true);
                        saveConcernCities();
                        new DefaultCityPresenter().submitDefaultCity(cityModel.districtCode);
                    }
                    return;
                }
                // An empty list makes the new city the default, records whether it came from
                // location, and submits its code; for example, the first appended city gets index
                // 0 and becomes the default.
                if (!hasCities()) {
                    cityModel.setDefault(true);
                    concernCities.setConcernedCityFromLocating(isLocatedFromService);
                    new DefaultCityPresenter().submitDefaultCity(cityModel.districtCode);
                }
                // index must lie between 0 and the list size, because ArrayList.add throws
                // otherwise.
                concernCities.cityList.add(index, cityModel);
                saveConcernCities();
                // Observers are told only after the list is saved.
                ConcernCityObservable.getInstance().dispatchCityAdded(cityModel.clone());
            }
        }
    }

    @Override
    public void insertCity(int index, CityModel cityModel) {
        insertLocatedCity(index, cityModel, false);
    }

    @Override
    public void removeCity(final CityModel cityModel) {
        synchronized (this) {
            // A null or unlisted city is ignored, so nothing is saved or dispatched.
            if (cityModel == null || !containsCity(cityModel)) {
                return;
            }
            // ArrayList.remove matches by equals, like containsCity, so the passed object need not
            // be the stored instance.
            concernCities.cityList.remove(cityModel);
            saveConcernCities();
            ConcernCityObservable.getInstance().dispatchCityRemoved(cityModel.clone());
        }
    }

    @Override
    public void setDefaultCity(CityModel cityModel) {
        if (cityModel == null) {
            return;
        }
        if (concernCities == null) {
            concernCities = new ConcernCitiesModel();
        }
        if (concernCities.cityList == null) {
            concernCities.cityList = new ArrayList<>();
        }
        // A city not yet listed is appended first so that the loop below can mark it.
        if (!containsCity(cityModel)) {
            concernCities.cityList.add(cityModel);
        }
        // Each entry is flagged default only if it equals the argument, which clears the flag on
        // all others; with A default and B passed, A becomes false and B true.
        for (int i = 0; i < concernCities.cityList.size(); i++) {
            CityModel cur = concernCities.cityList.get(i);
            cur.setDefault(cur.equals(cityModel));
        }
        saveConcernCities();
        new DefaultCityPresenter().submitDefaultCity(cityModel.districtCode);
    }

    @Override
    public boolean containsCity(CityModel cityModel) {
        ArrayList<CityModel> cities = getCityList();
        if (cities == null) {
            return false;
        }
        for (CityModel cur : cities) {
            if (cur.equals(cityModel)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canAddCity() {
        return getCityList() == null || getCityList().size() < MAX_CITY_COUNT;
    }
}
