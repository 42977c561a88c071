/*
 * City selection screen: it shows a hot-city list and a search box, switches between hot cities
 * and search results as the search callbacks report, and sends a pick from either list through one
 * SelectListener that adds the city and returns to the main route. When its views are set up it
 * shows an ad and asks for location permission. If permission is granted and no city is saved yet,
 * it locates the user with a five-second timeout and a progress dialog, then adds the found city
 * and navigates to the main route. The timer and dialog are shared by startLocating, the location
 * callback and the success and failure handlers, and cancelLocationTimer is the one place that
 * stops the timer.
 */
package com.selvirel.video.weather.view.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.BindView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.share.util.ToastUtils;
import com.selvirel.util.location.LocationResolver;
import com.selvirel.util.location.MapLocationModel;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.common.location.LocationModule;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.widget.AdPersonalLayout;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.LocationManager;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.view.widget.HotCityLayout;
import com.selvirel.video.weather.view.widget.LocatingDialog;
import com.selvirel.video.weather.view.widget.LocationPermissionGuideDialog;
import com.selvirel.video.weather.view.widget.SearchCityLayout;
import com.selvirel.video.weather.view.widget.SearchResultListView;

import java.util.ArrayList;

public class SelectCityFragment extends BaseFragment implements LocationResolver.CityLocationListener {
    /**
     * Filled by SelectCityFragment_ViewBinding; the three layouts below are found by hand in
     * initViews instead.
     */
    @BindView(R.id.ad_location_bottom)
    AdPersonalLayout mAdView;
    HotCityLayout hotCityLayout;
    SearchCityLayout searchCityLayout;
    SearchResultListView searchResultListView;
    LocatingDialog locatingDialog;
    /**
     * Non-null only while a locate attempt is waiting; cancelLocationTimer resets it to null.
     */
    private CountDownTimer locationTimer;
    private MapLocationModel location;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_city;
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return false;
    }

    /**
     * The layouts and their listeners must be set before requestLocationPermission, because the
     * permission result calls hotCityLayout right away.
     */
    @Override
    protected void initViews(View view) {
        hotCityLayout = (HotCityLayout) view.findViewById(R.id.vg_hotcity);
        searchCityLayout = (SearchCityLayout) view.findViewById(R.id.vg_search);
        searchCityLayout.setCallBack(searchCallBack);
        searchResultListView = (SearchResultListView) view.findViewById(R.id.vg_citylist);
        hotCityLayout.setSelectListener(selectListener);
        searchResultListView.setSelectListener(selectListener);
        loadAd();
        requestLocationPermission();
    }

    private void loadAd() {
        // Posting defers the ad until after the current layout pass, and the check skips it if the
        // fragment was detached or unbound in the meantime.
        post(() -> {
            if (isDetached() || mAdView == null) {
                return;
            }
            WeatherAdManager.getInstance().showAd(AdConstants.AdPlot.WEATHER_LOCATION, mAdView);
        });
    }

    /**
     * Asks for coarse and fine location together; the PermissionManager is created once and reused
     * on later requests, such as from the guide dialog, and onRequestPermissionsResult forwards
     * the system answer to it.
     */
    private void requestLocationPermission() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (permissionManager == null) {
            permissionManager = new PermissionManager(this);
        }
        permissionManager.requestPermissions(permissions, 1009, new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                super.onGranted();
                updateLocationPermission(true);
            }

            @Override
            public void onDenied() {
                super.onDenied();
                updateLocationPermission(false);
            }
        });
    }

    /**
     * Four cases: with no saved city and permission granted it shows a toast and locates with
     * dialog and timeout; with no city and no permission it only shows a toast; with a saved city
     * and permission it starts location quietly, with no listener, timer or dialog; with a saved
     * city and no permission it only updates the hot-city layout.
     */
    private void updateLocationPermission(boolean hasPermission) {
        hotCityLayout.setHasLocationPermission(hasPermission);
        if (!WeatherCityManager.getInstance().hasCities()) {
            if (hasPermission) {
                ToastUtils.showShort("\u5b9a\u4f4d\u4e2d\u2026");
                startLocating();
            } else {
                ToastUtils.showShort("\u6388\u6743\u5931\u8d25\uff0c\u8bf7\u624b\u52a8\u9009\u62e9\u57ce\u5e02");
            }
        } else {
            if (hasPermission) {
                LocationModule.getInstance().startLocation(getContext());
            }
        }
    }

    private PermissionManager permissionManager;

    /**
     * Without this forwarding the listener given in requestLocationPermission would never be
     * called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, true, true);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the views go away so a late location result does not reach a fragment
        // without views.
        LocationResolver.removeCityLocationListener(this);
        super.onDestroyView();
    }

    @Override
    protected void onLazyLoad() {

    }

    SearchCityLayout.CallBack searchCallBack = new SearchCityLayout.CallBack() {
        @Override
        public void onSearchNone() {
            hotCityLayout.setVisibility(View.VISIBLE);
            searchResultListView.setVisibility(View.GONE);
        }

        @Override
        public void onSearchComplete(String s, ArrayList<CityModel> resArray) {
            // Results that arrive while the fragment is not visible are dropped, leaving the
            // current list in place.
            if (!isVisible()) {
                return;
            }
            hotCityLayout.setVisibility(View.GONE);
            searchResultListView.setVisibility(View.VISIBLE);
            searchResultListView.setData(s, resArray);
        }

        @Override
        public void onSearchCancel() {
            // Cancelling the search leaves this screen through the activity's back handling.
            getActivity().onBackPressed();
        }
    };
    SelectListener selectListener = new SelectListener() {
        @Override
        public void showPermissionGuide(Runnable ignore) {
            LocationPermissionGuideDialog guideDialog = new LocationPermissionGuideDialog(getActivity());
            guideDialog.setOnViewClick(new LocationPermissionGuideDialog.OnViewClick() {
                @Override
                public void onClick(int resId) {
                    if (resId == R.id.tv_positive) {
                        requestLocationPermission();
                        guideDialog.dismiss();
                    }
                }
            });
            guideDialog.showReal(getActivity());
        }

        @Override
        public void addCity(CityModel cityModel) {
            // The limit is checked before duplicates; in either case a toast is shown and the city
            // is not added, so the screen stays open.
            if (!WeatherCityManager.getInstance().canAddCity()) {
                ToastUtils.showShort("\u57ce\u5e02\u6dfb\u52a0\u5df2\u8fbe\u4e0a\u9650");
                return;
            }
            if (WeatherCityManager.getInstance().containsCity(cityModel)) {
                ToastUtils.showShort("\u57ce\u5e02\u5df2\u5b58\u5728");
                return;
            }
            WeatherCityManager.getInstance().addCity(cityModel);
            // CLEAR_TOP with SINGLE_TOP returns to an existing main activity and removes those
            // above it, instead of starting a new main activity.
            Router.build("qkan://app/main")
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .skipInterceptors()
                    .go(getActivity());
        }
    };

    @Override
    public void onGetCityLocation(MapLocationModel addressModel) {
        // Unregisters first, so each locate attempt is handled by at most one callback.
        LocationResolver.removeCityLocationListener(this);
        location = addressModel;
        if (addressModel != null) {
            LocationManager.queryCityByCode(addressModel.getCityCode(), cityModel -> {
                if (WeatherCityManager.getInstance().hasCities()) {//当前存在我的城市
                    cancelLocationTimer();
                    return;
                }
                // With no city matching the code it adds LocationManager.locateCity() instead;
                // with a match it copies the AOI and POI names onto the city before appending it.
                if (cityModel == null) {
                    WeatherCityManager.getInstance().addCity(LocationManager.locateCity());
                } else {
                    cityModel.setAoiName(addressModel.getAoiName());
                    cityModel.setPoiName(addressModel.getPoiName());
                    WeatherCityManager.getInstance().appendCity(cityModel, true);
                }
                onLocateSucceeded();
            });
        } else {
            onLocateFailed();
        }
    }

    @SuppressLint("CheckResult")
    private void startLocating() {
        // Without a context nothing starts, so no timer or dialog is left behind.
        if (getContext() == null) {
            return;
        }
        location = null;
        LocationResolver.addCityLocationListener(this);
        LocationModule.getInstance().startLocation(getContext());
        // Runs 5 * 1000 = 5000 ms with unused one-second ticks; if neither success nor failure
        // cancels it first, onFinish unregisters the listener and treats the attempt as failed.
        locationTimer = new CountDownTimer(5 * 1000L, 1000L) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                LocationResolver.removeCityLocationListener(SelectCityFragment.this);
                onLocateFailed();
            }
        };
        locationTimer.start();
        locatingDialog = new LocatingDialog(getContext());
        locatingDialog.showReal(getContext());
    }

    /**
     * Reached from a null location result or from the timer's onFinish; in the latter case
     * cancelLocationTimer still cancels the timer and sets it to null.
     */
    private void onLocateFailed() {
        if (locatingDialog != null) {
            locatingDialog.dismiss();
        }
        ToastUtils.showShort("\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u624b\u52a8\u9009\u62e9\u57ce\u5e02");
        cancelLocationTimer();
    }

    private void onLocateSucceeded() {
        if (locatingDialog != null) {
            locatingDialog.dismiss();
        }
        ToastUtils.showShort("\u5b9a\u4f4d\u6210\u529f");
        cancelLocationTimer();
        Router.build("qkan://app/main")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .skipInterceptors()
                .go(getActivity());
    }

    /**
     * Setting the timer to null makes repeated calls harmless, since later calls find nothing to
     * cancel.
     */
    private void cancelLocationTimer() {
        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so its onFinish cannot show a toast or dialog change after the fragment
        // is destroyed.
        cancelLocationTimer();
    }

    /**
     * Implemented by selectListener and shared by the hot-city and search-result views so that
     * both handle a city pick the same way.
     */
    public interface SelectListener {

        void showPermissionGuide(Runnable runnable);

        void addCity(CityModel cityModel);
    }

}
