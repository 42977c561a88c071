/*
 * Serializable list of followed cities, plus a flag saying whether they came from locating, with a
 * deep clone.
 */
package com.selvirel.video.weather.model;

import com.selvirel.sdk.config.model.CityModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ConcernCitiesModel implements Serializable, Cloneable {

    /**
     * Public and mutable; clone gives the copy its own list instead of sharing this one.
     */
    public ArrayList<CityModel> cityList = new ArrayList<>();

    private boolean isConcernedCityFromLocating = false;

    public boolean isConcernedCityFromLocating() {
        return isConcernedCityFromLocating;
    }

    public void setConcernedCityFromLocating(boolean concernedCityFromLocating) {
        isConcernedCityFromLocating = concernedCityFromLocating;
    }

    @Override
    public ConcernCitiesModel clone() {
        // super.clone copies the flag; a fresh list is then filled with each CityModel's own
        // clone, so edits to the copy's cities leave the original alone. A null or empty cityList
        // gives the copy an empty list. If cloning fails, the stack trace is printed and null is
        // returned.
        ConcernCitiesModel obj = null;
        try {
            obj = (ConcernCitiesModel) super.clone();
            obj.cityList = new ArrayList<>();
            if (cityList != null && cityList.size() > 0) {
                for (CityModel cityModel : cityList) {
                    obj.cityList.add(cityModel.clone());
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return obj;
    }
}
