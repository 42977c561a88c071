/*
 * Shows a locating dialog that plays a loading animation until the location resolver reports a
 * result. The first result's city code is looked up through LocationManager. On a match, the
 * dialog switches to a success panel with a formatted address. The resolver listener is registered
 * while the dialog's window is attached and removes itself on its first callback, so only one
 * location is ever handled per showing.
 */
package com.selvirel.video.weather.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.selvirel.util.location.LocationResolver;
import com.selvirel.util.location.MapLocationModel;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.LocationManager;

public class LocatingDialog extends BaseDialog {

    LottieAnimationView lottie_locating;
    TextView tv_locating;
    TextView tv_address;
    View vg_locating_success;
    public LocatingDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        initView(context);
    }

    /**
     * Reads only the city code from the location. The AOI and POI names are copied onto the
     * looked-up city before the text is built.
     */
    private void onGetLocation(MapLocationModel locationModel) {
        LocationManager.queryCityByCode(locationModel.getCityCode(), (cityModel)-> {
            // An unknown code leaves the dialog in its locating state. The listener has already
            // removed itself, so no later result will update it.
            if (cityModel == null) {
                return;
            }
            cityModel.setAoiName(locationModel.getAoiName());
            cityModel.setPoiName(locationModel.getPoiName());
            tv_locating.setText("定位成功！");
            // AOI name wins over POI name. If both are empty, the district becomes the place and
            // the city the address. Example: AOI empty and POI "X" gives (district, X). Neither
            // empty gives (district, AOI).
            String mapPOI = TextUtils.isEmpty(cityModel.aoiName) ? cityModel.poiName : cityModel.aoiName;
            String mapAddreess;
            if (TextUtils.isEmpty(mapPOI)) {
                mapPOI = cityModel.district;
                mapAddreess = cityModel.city;
            } else {
                mapAddreess = cityModel.district;
            }
            // The string resource takes the address first and the place second.
            tv_address.setText(getContext().getResources().getString(R.string.locating_dialog_address, mapAddreess, mapPOI));
            lottie_locating.setVisibility(View.GONE);
            ScaleAnimation hideAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.scale_locating_dialog_viewhide);
            lottie_locating.startAnimation(hideAnimation);
            ScaleAnimation showAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.scale_locating_dialog_viewshow);
            // The success panel is made visible before its show animation starts, so the animation
            // is seen.
            vg_locating_success.setVisibility(View.VISIBLE);
            vg_locating_success.startAnimation(showAnimation);
        });
    }

    private void initView(Context context) {
        // Sets the mContext field from BaseDialog.
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_locating, null);
        // The content view must be set before the findViewById calls below, or they return null.
        setContentView(view);
        setCancelable(true);
        lottie_locating = findViewById(R.id.lottie_locating);
        tv_locating = findViewById(R.id.tv_locating);
        tv_address = findViewById(R.id.tv_address);
        vg_locating_success = findViewById(R.id.vg_locating_success);
        // The animation is fetched from a remote URL and starts playing as soon as the dialog is
        // built.
        lottie_locating.setAnimationFromUrl("http://static.cdn.example/image/2020/11/19/5fb60eb5353a7.zip");
        lottie_locating.playAnimation();

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocationResolver.addCityLocationListener(cityLocationListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocationResolver.removeCityLocationListener(cityLocationListener);
    }

    LocationResolver.CityLocationListener cityLocationListener = new LocationResolver.CityLocationListener() {

        @Override
        public void onGetCityLocation(MapLocationModel mapLocation) {
            // Unregisters before handling, so repeated resolver callbacks cannot trigger a second
            // lookup.
            LocationResolver.removeCityLocationListener(cityLocationListener);
            onGetLocation(mapLocation);
        }
    };

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        // Always true, so showing is never blocked by the target view.
        return true;
    }

    @Override
    public int getPriority() {
        // Same priority value as the other dialogs in this package.
        return 1048577;
    }
}
