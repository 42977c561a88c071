/*
 * Tests the city picker reached on first start. The tests cover a granted location fix, denied
 * permissions, no fix at all, and a later tap on the locating slot. setUp grants both location
 * permissions, takes the shadow LocationManager and clears a flag on the location module
 * singleton. The Geocoder shadow registered on the class turns any coordinates into one Pudong
 * address, so a GPS fix placed on the shadow manager ends as district 310115 in the city manager.
 * Outcomes are read from toasts, the latest dialog, the manager's city list and the next started
 * intent.
 */
package com.selvirel.video.weather.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selvirel.sdk.config.model.CityModel;
import com.airbnb.lottie.LottieAnimationView;
import com.selvirel.test.Wait;
import com.selvirel.util.R;
import com.selvirel.util.location.LocationResolver;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.common.location.LocationModule;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.view.activity.SelectCityActivity;
import com.selvirel.video.weather.view.widget.LocatingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SelectCityFragmentTest.ShadowPlaceGeocoder.class)
public class SelectCityFragmentTest {

    /**
     * Host set-up: Robolectric's own Geocoder shadow answers only on the instance a test
     * configured, while the app makes a new Geocoder per fix; this one names Pudong for any fix.
     */
    @Implements(Geocoder.class)
    public static class ShadowPlaceGeocoder {
        /**
         * Returning true lets code that first checks isPresent go on to call getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and the max count and always returns exactly one Chinese-locale
         * address. Its feature name is what the first test expects to find as the followed city's
         * aoiName.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("上海市");
            address.setSubLocality("浦东新区");
            address.setFeatureName("陆家嘴");
            return Collections.singletonList(address);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system LocationManager; tests set provider state and last-known fixes on it
     * before the picker asks for a location.
     */
    private ShadowLocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        // The manager is a process-wide singleton: reload it from this test's empty storage.
        WeatherCityManager.getInstance().getConcernCities();
        // Both location permissions start out granted; deniedItAsksToPickACityByHand takes them
        // back before it builds any activity.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Host set-up: app singletons outlive Robolectric's per-test reset, and a fix request an
        // earlier test left pending (its location service is gone) would keep this one waiting.
        Field locating = LocationModule.class.getDeclaredField("locating");
        locating.setAccessible(true);
        locating.set(LocationModule.getInstance(), false);
    }

    /** First start: with no followed city the weather home opens the city picker. */
    private Activity openCityPicker() {
        // setup takes MainActivity through create, start and resume. The picker is then built from
        // the exact intent MainActivity started, so extras it carries reach the activity under
        // test.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), picker.getComponent().getClassName());
        return Robolectric.buildActivity(SelectCityActivity.class, picker).setup().get();
    }

    @Test
    public void locatesTheDeviceAndFollowsItsDistrict() {
        // The fix is given the current time and set as the GPS last-known location, with the
        // provider enabled, before the picker opens. The coordinates are not passed on by the
        // geocoder shadow, which answers Pudong for any input.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.50);
        fix.setTime(System.currentTimeMillis());
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        openCityPicker();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog has to be the locating dialog shown while the location request runs;
        // it is kept so that it can be checked as closed later.
        assertTrue(dialog instanceof LocatingDialog);
        // the animation comes from the static-file host (its stand-in)
        LottieAnimationView animation = dialog.findViewById(R.id.lottie_locating);
        // Waits until the Lottie view holds a loaded composition, that is, until the animation
        // file has been fetched.
        Wait.until(() -> animation.getComposition() != null);

        Wait.until(() -> WeatherCityManager.getInstance().hasCities());
        CityModel city = WeatherCityManager.getInstance().getCityList().get(0);
        assertEquals("310115", city.getDistrictCode());
        // aoiName is the feature name from the geocoder shadow, which shows the address was copied
        // onto the followed city.
        assertEquals("陆家嘴", city.aoiName);
        Wait.until(() -> "定位成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        // After success the picker starts the main route; String.valueOf turns a missing data URI
        // into "null" so the failure message stays readable.
        assertEquals("qkan://app/main", String.valueOf(shadowOf(app).getNextStartedActivity().getData()));
    }

    @Test
    public void deniedItAsksToPickACityByHand() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // MainActivity asks for location first and starts the picker; the picker then asks again,
        // so both requests are answered with a denial, in that order.
        deny(Robolectric.buildActivity(MainActivity.class).setup().get());
        deny(Robolectric.buildActivity(SelectCityActivity.class, shadowOf(app).getNextStartedActivity()).setup().get());

        assertEquals("授权失败，请手动选择城市", ShadowToast.getTextOfLatestToast());
        // The list is null, not empty, which means no city was ever added.
        assertNull(WeatherCityManager.getInstance().getCityList());
    }

    /** The user answers the system's location permission request with "deny". */
    private static void deny(Activity activity) {
        // The request's own code and permission array are passed back so that
        // onRequestPermissionsResult matches the request. The two DENIED entries assume the
        // request named exactly the two location permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void withoutAFixItSaysLocatingFailedAndAddsNoCity() {
        // With location disabled no fix can arrive, so only the timer can end the locating dialog.
        locationManager.setLocationEnabled(false);

        openCityPicker();
        // The dialog is taken before the looper advances, so the check below sees the same
        // instance after the timer.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The locating dialog is gone at the latest when the 5 s timer runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));

        assertFalse(dialog.isShowing());
        assertEquals("定位失败，请手动选择城市", ShadowToast.getTextOfLatestToast());
        // Null again: a failed locate adds no city.
        assertNull(WeatherCityManager.getInstance().getCityList());
    }

    /** A tap on the "定位" slot after a failed try, once a fix is there, names the located district. */
    @Test
    public void locatingSlotShowsTheDistrictOnALaterTap() throws Exception {
        // Host set-up: a district located by an earlier test in this process would fill the slot.
        Field last = LocationResolver.class.getDeclaredField("sLastLocation");
        last.setAccessible(true);
        // The field is static, so set is called with a null target, and null clears the remembered
        // location.
        last.set(null, null);
        locationManager.setLocationEnabled(false);
        // The first attempt runs with location disabled, so it must fail and leave the slot at
        // position 0 with its default label.
        RecyclerView grid = openCityPicker().findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        View slot = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("定位", ((TextView) slot.findViewById(R.id.tv_city)).getText().toString());
        slot.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The second attempt gets a fresh GPS fix, enables location and the provider, and taps the
        // slot again.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.50);
        fix.setTime(System.currentTimeMillis());
        locationManager.setLocationEnabled(true);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The slot's view holder is looked up anew on each poll because the grid may rebind
        // position 0 when the located district arrives.
        Wait.until(() -> "浦东新区".equals(((TextView) grid.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tv_city)).getText().toString()));
    }
}
