/*
 * Builds a three-column grid of selectable cities for the city picker. Slot 0 is a "locate me"
 * entry and the rest are hot cities from remote config or a built-in list. The location resolver
 * listener is registered while the view is attached. When it reports a located city, a database
 * lookup rewrites slot 0 and removes any hot city with the same code. Clicks on slot 0 before any
 * city is located start a location request or ask the select listener to show a permission guide.
 * Clicks on any other city are passed to the select listener's addCity. A one-shot layout listener
 * caps the view's height to the screen height minus 335dp.
 */
package com.selvirel.video.weather.view.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvirel.sdk.config.model.CityListModel;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.util.location.LocationResolver;
import com.selvirel.util.location.MapLocationModel;
import com.selvirel.video.qkdbase.common.location.LocationModule;
import com.selvirel.video.qkdbase.manager.WeatherHotCitiesManager;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.CityDataBaseManager;
import com.selvirel.video.weather.datamanager.LocationManager;
import com.selvirel.video.weather.view.adapter.HotCityAdapter;
import com.selvirel.video.weather.view.fragment.SelectCityFragment;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class HotCityLayout extends RelativeLayout {

    /**
     * Built once in init and handed to the adapter. Later in-place edits and removals are followed
     * by notifyDataSetChanged so the grid redraws.
     */
    CityListModel hotCities;
    HotCityAdapter hotCityAdapter;

    /**
     * May be null. Ordinary city clicks then do nothing and the permission guide is not shown.
     */
    SelectCityFragment.SelectListener selectListener;
    /**
     * False until setHasLocationPermission(true). Until then, tapping the locating item routes to
     * the permission guide instead of requesting a location.
     */
    private boolean hasLocationPermission;

    public HotCityLayout(@NonNull Context context) {
        this(context, null);
    }

    public HotCityLayout(@NonNull Context context, @Nullable  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotCityLayout(@NonNull Context context, @Nullable  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates into this view, so the RecyclerView lookup below needs this to run first.
        inflate(getContext(), R.layout.vg_hotcity, this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        hotCities = getHotCities();
        hotCityAdapter = new HotCityAdapter(R.layout.item_hotcity, hotCities.cityList);
        recyclerView.setAdapter(hotCityAdapter);
        hotCityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CityModel city = hotCities.cityList.get(position);
                // Slot 0 keeps an empty code until a located city is filled in. Once it has a
                // code, it is added like any other city instead of starting location.
                if (position == 0 && TextUtils.isEmpty(city.districtCode)) {
                    onClickLocatingItem();
                } else {
                    if (selectListener != null) {
                        selectListener.addCity(city);
                        // The event is reported only when a listener actually received the city.
                        ReportUtil.create(4003).put("page", "hot_cities").put("action", "4").report();
                    }
                }
            }
        });
        // Height capping has to wait for a real layout pass, because getHeight() is 0 during
        // construction.
        getViewTreeObserver().addOnGlobalLayoutListener(new OnViewGlobalLayoutListener());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached. The listener also removes itself after its first result
        // that yields a city, so a later location needs a re-attach.
        LocationResolver.addCityLocationListener(cityLocationListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocationResolver.removeCityLocationListener(cityLocationListener);
    }

    private void onClickLocatingItem() {
        if (hasLocationPermission) {
            LocationModule.getInstance().requestLocation(getContext());
        } else if (selectListener != null) {
            selectListener.showPermissionGuide(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    private CityListModel getHotCities() {
        String cityCode = "";
        String cityName = "定位";
        // A null result leaves slot 0 with the placeholder label and an empty code. That empty
        // code is what the click handler treats as "not yet located".
        CityModel cityModel = LocationManager.locateCity();
        if (null != cityModel) {
            cityCode = cityModel.districtCode;
            cityName = cityModel.district;
            // Asks the city database to confirm the located code. The callback then normalizes
            // slot 0 and removes a duplicate hot city.
            updateDistrict(cityName, cityCode);
        }
        CityListModel cityListModel = new CityListModel();
        cityListModel.cityList = new ArrayList<>();
        cityListModel.cityList.add(new CityModel(cityName, cityCode));
        List<CityModel> cities = getConfigedHotCities();
        cityListModel.cityList.addAll(cities);
        return cityListModel;
    }

    private List<CityModel> getConfigedHotCities() {
        List<CityModel> cityModels = WeatherHotCitiesManager.getInstance().getHotCities();
        // A null or empty config list falls back to the 20 cities below, so the grid always has
        // entries after slot 0.
        if (null != cityModels && cityModels.size() > 0) {
            return cityModels;
        }
        List<CityModel> cities = new ArrayList<>();
        cities.add(new CityModel("北京市", "110100"));
        cities.add(new CityModel("上海市", "310100"));
        cities.add(new CityModel("苏州市", "320500"));
        cities.add(new CityModel("郑州市", "410100"));
        cities.add(new CityModel("西安市", "610100"));
        cities.add(new CityModel("南京市", "320100"));
        cities.add(new CityModel("昆明市", "530100"));
        cities.add(new CityModel("赤峰市", "150400"));
        cities.add(new CityModel("随州市", "421300"));
        cities.add(new CityModel("昭阳市", "530602"));
        cities.add(new CityModel("拉萨市", "540100"));
        cities.add(new CityModel("成都市", "510100"));
        cities.add(new CityModel("重庆市", "500100"));
        cities.add(new CityModel("广州市", "440100"));
        cities.add(new CityModel("沈阳市", "210100"));
        cities.add(new CityModel("武汉市", "420100"));
        cities.add(new CityModel("天津市", "120100"));
        cities.add(new CityModel("丽江市", "530700"));
        cities.add(new CityModel("深圳市", "440300"));
        cities.add(new CityModel("嘉兴市", "330400"));
        return cities;
    }

    private void checkLocatingCityExit(String districtCode) {
        int hotetIndex = -1;
        //检查是否存在该热门城市，存在移除
        for(int i = 1; i < hotCities.cityList.size(); i++) {
            if (TextUtils.equals(hotCities.cityList.get(i).districtCode, districtCode)) {
                hotetIndex = i;
                break;
            }
        }
        // Only the first match is removed. Example: list [locating, 110100, 310100] with code
        // 310100 finds index 2 and leaves [locating, 110100].
        if (hotetIndex > 0) {
            hotCities.cityList.remove(hotetIndex);
        }
    }

    private void updateDistrict(final String district, String districtCode) {
        CityDataBaseManager.queryCity(districtCode, new CityDataBaseManager.CityDataBaseCallback() {
            @Override
            public void onQueryResult(CityModel city) {
                // Slot 0 is rewritten in place whenever the database returns a city, followed by
                // the duplicate check.
                if (city != null) {
                    // Slot 0 is edited in place rather than replaced, so the adapter keeps the
                    // same object at position 0.
                    CityModel locatingCity = hotCities.cityList.get(0);
                    locatingCity.district = city.district;
                    locatingCity.districtCode = city.districtCode;
                    // Deduplicates by the code that was queried, not by the code the database
                    // returned.
                    checkLocatingCityExit(districtCode);
                    hotCityAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public class OnViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private int maxHeight;

        public OnViewGlobalLayoutListener() {
            final DisplayMetrics dm = getResources().getDisplayMetrics();
            // Example: a screen 2000px tall with density 3 turns 335dp into 1005px, giving
            // maxHeight 995.
            maxHeight = dm.heightPixels - (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 335, getResources().getDisplayMetrics());
        }

        @Override
        public void onGlobalLayout() {
            int height = HotCityLayout.this.getHeight();
            // The view has not been measured yet. The listener stays registered so the next layout
            // pass tries again.
            if (height <= 0) {
                return;
            }
            // The height is only shrunk, never enlarged. A view already shorter than maxHeight is
            // left alone.
            if (height > maxHeight) {
                ViewGroup.LayoutParams layoutParams = HotCityLayout.this.getLayoutParams();
                layoutParams.height = maxHeight;
                HotCityLayout.this.setLayoutParams(layoutParams);
            }
            // Removed after the first measured pass, so the cap is applied at most once.
            HotCityLayout.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    public void setSelectListener(SelectCityFragment.SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Must be set before the user taps the locating item. It is read at click time, not cached.
     */
    public void setHasLocationPermission(boolean hasLocationPermission) {
        this.hasLocationPermission = hasLocationPermission;
    }

    LocationResolver.CityLocationListener cityLocationListener = new LocationResolver.CityLocationListener() {

        @Override
        public void onGetCityLocation(MapLocationModel mapLocation) {
            // Resolver callbacks that arrive after detach are ignored, so a detached grid is never
            // updated.
            if (!isAttachedToWindow()) {
                return;
            }
            // The city is re-read from LocationManager instead of from mapLocation. If that yields
            // null, the listener stays registered for the next result.
            CityModel cityModel = LocationManager.locateCity();
            if (null != cityModel) {
                // One-shot once a result yields a city.
                LocationResolver.removeCityLocationListener(cityLocationListener);
                updateDistrict(cityModel.district, cityModel.districtCode);
            }
        }
    };
}
