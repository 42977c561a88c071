/*
 * Holds static counterparts of the two EditConcernedCitiesListener callbacks; each takes the
 * listener as an argument and does nothing.
 */
package com.selvirel.video.weather.view.fragment;

import com.selvirel.video.weather.model.ConcernCitiesModel;

public abstract class ConcernCitiesFragment$EditConcernedCitiesListener$$CC {
    public static void onEditRequested(ConcernCitiesFragment.EditConcernedCitiesListener listener) {
    }

    public static void onCityUpdated(ConcernCitiesFragment.EditConcernedCitiesListener listener, ConcernCitiesModel model) {
    }
}
