/*
 * Hosts the list of concerned cities, with close, edit and add buttons and a bottom ad slot.
 * initViews wires the views and hands one shared edit listener to both the normal list and the
 * edit list. initData creates the presenter and asks it for the weather of all stored cities; the
 * presenter answers through showConcernedWeather, which passes the map to the list view. Edit mode
 * hides the list and buttons and shows the edit layout, and the edit layout's dismiss listener
 * brings them back.
 */
package com.selvirel.video.weather.view.fragment;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.weather.model.ConcernedWeather;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.widget.AdPersonalLayout;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.model.ConcernCitiesModel;
import com.selvirel.video.weather.presenter.ConcernedWeatherPresenter;
import com.selvirel.video.weather.view.IConcernedWeatherView;
import com.selvirel.video.weather.view.widget.ConcernedCitiesListView;
import com.selvirel.video.weather.view.widget.EditConcernedCitiesLayout;
import com.selvirel.video.weather.view.widget.EditConcernedCitiesListView;

import java.util.ArrayList;
import java.util.Map;

import statistic.report.ReportUtil;

public class ConcernCitiesFragment extends BaseFragment implements View.OnClickListener, IConcernedWeatherView {

    EditConcernedCitiesLayout editLayout;
    ConcernedCitiesListView citiesListView;
    ViewGroup buttonsLayout;

    ConcernedWeatherPresenter presenter;

    @BindView(R.id.ad_location_bottom) AdPersonalLayout mAdView;

    /**
     * Shared by the normal list and the edit list: an edit request from either switches to edit
     * mode, and a city update from either refreshes the normal list with the model.
     */
    EditConcernedCitiesListener editListener = new EditConcernedCitiesListener() {
        @Override
        public void onEditRequested() {
            enterEditMode();
        }

        @Override
        public void onCityUpdated(ConcernCitiesModel model) {
            citiesListView.updateData(model);
        }
    };

    /**
     * Shows the list and buttons again; the edit layout's own visibility is not changed here.
     */
    EditConcernedCitiesLayout.EditConcernedCitiesLayoutDismissListener dismissListener = new EditConcernedCitiesLayout.EditConcernedCitiesLayoutDismissListener() {
        @Override
        public void onDismiss() {
            citiesListView.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_concerned_cities;
    }

    @Override
    protected void initViews(View view) {
        buttonsLayout = view.findViewById(R.id.vg_btns);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.vg_edit).setOnClickListener(this);
        view.findViewById(R.id.vg_add).setOnClickListener(this);

        // The ad is shown from a posted runnable rather than inline, and that runnable checks
        // isDetached and mAdView again when it runs.
        showAd();

        citiesListView = view.findViewById(R.id.concerned_cities_view);
        citiesListView.setEditConcernedCitiesListener(editListener);
        editLayout = view.findViewById(R.id.edit_concernedcityies_layout);
        editLayout.setEditConcernedCitiesLayoutDismissListener(dismissListener);
        EditConcernedCitiesListView listView = view.findViewById(R.id.edit_concernedcityies_listview);
        listView.setEditConcernedCitiesListener(editListener);
        ReportUtil.create(4003).put("page","concern_cities").put("event", "3").report();
    }

    @Override
    protected void initData() {
        // The presenter must exist before loadConcernedCities, which calls it.
        presenter = new ConcernedWeatherPresenter(this);
        loadConcernedCities();
    }

    /**
     * Joins the district codes of all stored cities with commas and sends one request; e.g. codes
     * 101 and 202 give "101,202". With no stored cities nothing is requested.
     */
    private void loadConcernedCities() {
        ArrayList<CityModel> concernedCities = WeatherCityManager.getInstance().getCityList();
        if (concernedCities == null || concernedCities.size() == 0) {
            return;
        }

        StringBuilder requestId = new StringBuilder();
        for (CityModel city : concernedCities) {
            requestId.append(city.districtCode).append(",");
        }
        // Drops the trailing comma left by the loop; the empty-list return above guarantees there
        // is at least one character to delete.
        requestId.deleteCharAt(requestId.length() - 1);
        presenter.fetchConcernedWeather(requestId.toString());
    }

    private void showAd() {
        postRunnable(() -> {
            if (!isDetached() && mAdView != null) {
                WeatherAdManager.getInstance().showAd(AdConstants.AdPlot.WEATHER_LOCATION, mAdView);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id; add and edit also report an action code to the
        // statistics tracker.
        if (v.getId() == R.id.iv_close) {
            getActivity().finish();
        } else if (v.getId() == R.id.vg_add) {
            Router.build("qkan://app/weather_activity_selectcity").skipInterceptors().go(getContext());
            ReportUtil.create(4003).put("page","concern_cities").put("action", "61").report();
        } else if (v.getId() == R.id.vg_edit) {
            enterEditMode();
            ReportUtil.create(4003).put("page","concern_cities").put("action", "62").report();
        }
    }

    /**
     * Does nothing when the manager has no cities, so the edit layout never opens on an empty
     * list.
     */
    private void enterEditMode() {
        if (!WeatherCityManager.getInstance().hasCities()) {
            return;
        }
        citiesListView.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.GONE);
    }

    @Override
    public void showConcernedWeather(@Nullable Map<String, ConcernedWeather> map) {
        // The reply can arrive after the fragment is detached, and then the views are left alone;
        // a null or empty map also keeps the weather already shown.
        if (isDetached()) {
            return;
        }

        if (map == null || map.size() == 0) {
            return;
        }
        citiesListView.setWeather(map);
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return false;
    }

    public interface EditConcernedCitiesListener {
        void onEditRequested();
        void onCityUpdated(ConcernCitiesModel model);
    }
}
