/*
 * Tests the forecast tab, which opens on a chosen day. It is reached either in the fragment
 * container with key_jump2_district_code and key_jump2_position, or from a day tapped in the
 * home's day list and delivered through MainActivity.newIntent. setUp reloads the city manager and
 * follows only Pudong. A loaded forecast pager is expected to hold 8 pages. Inside MainActivity
 * the pagers are reached through the fragment tags weather_more and weather_home.
 */
package com.selvirel.video.weather.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.test.Views;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.activity.FragmentContainerActivity;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.view.adapter.WeatherFutureFragmentAdapter;
import com.selvirel.video.weather.view.adapter.WeatherHomePagerAdapter;
import com.selvirel.video.weather.widget.Block7dPredictionView;
import com.selvirel.video.weather.widget.RecyclerViewBlock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeatherFutureFragmentTest {

    @Before
    public void setUp() {
        WeatherCityManager cities = WeatherCityManager.getInstance();
        // The manager is a process-wide singleton: reload it from this test's empty storage.
        cities.getConcernCities();
        cities.loadFocusCity();
        // Pudong is the only followed city here, so a jump naming 310115 matches it and one naming
        // 110105 does not.
        cities.addCity(new CityModel("浦东新区", "310115"));
    }

    @Test
    public void forecastOpensOnePagePerDayAtTheChosenDay() {
        Bundle bundle = new Bundle();
        bundle.putString("key_jump2_district_code", "310115");
        // Requests day index 2 for the followed district; the assertion below expects the pager at
        // that same index.
        bundle.putInt("key_jump2_position", 2);
        FragmentContainerActivity activity = open(bundle);

        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The test waits for all 8 pages before it reads the current item, which must then be the
        // requested 2.
        Wait.until(() -> pager.getAdapter().getCount() == 8);
        assertEquals(2, pager.getCurrentItem());
        // The chosen day's tab (tab 0 is left out: its recycled view may still get the label of
        // the empty page shown before the data, which is computed off the main thread).
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        TextView weekday = tabs.getChildAt(2).findViewById(R.id.tv_weekday);
        Wait.until(() -> "明天".equals(weekday.getText().toString()));
        assertTrue(activity.findViewById(R.id.indicator).isShown());
        // The chosen day's page: its AQI card (tomorrow's AQI 45 as served) and its lunar card.
        View page = ((WeatherFutureFragmentAdapter) pager.getAdapter()).getFragment(2).getView();
        assertEquals("空气优", ((TextView) page.findViewById(R.id.tv_air_quality)).getText().toString());
        // Only non-empty lunar text is asserted, since its content depends on the date.
        assertFalse(((TextView) page.findViewById(R.id.lunar_view).findViewById(R.id.tv_lunar)).getText().toString().isEmpty());
    }

    /** A day tapped in the home's day list opens the forecast tab on that day. */
    @Test
    public void dayTappedOnTheHomeOpensTheForecastTabOnThatDay() {
        // The controller is kept, not only the activity, so that newIntent can later deliver the
        // intent the tap starts.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Block7dPredictionView days = Views.find(main.get().getWindow().getDecorView(), Block7dPredictionView.class);
        // The test takes tvChat turning disabled as the sign that the day block has loaded before
        // it switches to the list.
        Wait.until(() -> !days.findViewById(R.id.tvChat).isEnabled());
        // tvList switches the block to its list form, whose rows live in a RecyclerViewBlock.
        days.findViewById(R.id.tvList).performClick();
        RecyclerView rows = Views.find(days, RecyclerViewBlock.class);
        Wait.until(() -> rows.findViewHolderForAdapterPosition(3) != null);
        // Row 3 is tapped and pager position 3 is expected, so a row index maps straight to a
        // forecast page.
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();

        // The tap only queues an intent; passing it to newIntent delivers it to the running
        // MainActivity, and idling lets the tab switch run.
        main.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BottomTabType.WEATHER_FUTURE, main.get().getCurrentTab());
        ViewPager pager = main.get().getSupportFragmentManager().findFragmentByTag("weather_more").getView().findViewById(R.id.viewPager);
        Wait.until(() -> pager.getAdapter().getCount() == 8);
        assertEquals(3, pager.getCurrentItem());
    }

    /** After the home is swiped to another followed city, a day tapped there opens the forecast tab on that day. */
    @Test
    public void dayTappedOnAnotherCitysHomeOpensTheForecastTabOnThatDay() {
        // Added after setUp, so Chaoyang becomes the second followed city, home page 1.
        WeatherCityManager.getInstance().addCity(new CityModel("朝阳区", "110105"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The forecast tab is opened and loaded first, so the pager reference kept here is the one
        // asserted after the jump.
        main.get().switchTab(BottomTabType.WEATHER_FUTURE);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.get().getSupportFragmentManager().findFragmentByTag("weather_more").getView().findViewById(R.id.viewPager);
        Wait.until(() -> pager.getAdapter().getCount() == 8);

        main.get().switchTab(BottomTabType.WEATHER_HOME);
        ViewPager homes = main.get().getSupportFragmentManager().findFragmentByTag("weather_home").getView().findViewById(R.id.viewPager);
        // The home swipes to page 1, and the wait polls until that page's fragment view exists and
        // its day block has loaded.
        homes.setCurrentItem(1);
        Block7dPredictionView[] days = new Block7dPredictionView[1];
        Wait.until(() -> {
            View page = ((WeatherHomePagerAdapter) homes.getAdapter()).getItem(1).getView();
            days[0] = page == null ? null : Views.find(page, Block7dPredictionView.class);
            return days[0] != null && !days[0].findViewById(R.id.tvChat).isEnabled();
        });
        days[0].findViewById(R.id.tvList).performClick();
        RecyclerView rows = Views.find(days[0], RecyclerViewBlock.class);
        Wait.until(() -> rows.findViewHolderForAdapterPosition(3) != null);
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();

        main.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BottomTabType.WEATHER_FUTURE, main.get().getCurrentTab());
        // The tab takes the tapped day once the new city's forecast has arrived.
        Bundle args = main.get().getSupportFragmentManager().findFragmentByTag("weather_more").getArguments();
        // The fragment's arguments are polled until key_jump2_position is removed, and only then
        // is the pager position checked.
        Wait.until(() -> !args.containsKey("key_jump2_position"));
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void jumpForAnotherDistrictIsIgnored() {
        Bundle bundle = new Bundle();
        // Chaoyang's code, while only Pudong is followed in this test.
        bundle.putString("key_jump2_district_code", "110105");
        bundle.putInt("key_jump2_position", 2);
        FragmentContainerActivity activity = open(bundle);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        Wait.until(() -> pager.getAdapter().getCount() == 8);
        // The ignored jump leaves the pager on page 0.
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * Adds fragment_route to the caller's own bundle, routes into the container and builds the
     * activity from the queued intent.
     */
    private static FragmentContainerActivity open(Bundle bundle) {
        Application app = RuntimeEnvironment.getApplication();
        // As Block7dPredictionView opens it: the fragment route inside the container.
        bundle.putString("fragment_route", "qkan://app/fragment/weather_fragment_more");
        Router.build("qkan://app/fragment_container").with(bundle).go(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
    }
}
