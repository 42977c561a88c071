/*
 * Opens SelectCityActivity through its route, with interceptors skipped and the city manager
 * emptied. It follows cities in two ways: typing into the search box and tapping the first result,
 * and tapping a hot city in the grid twice. Each follow lands in WeatherCityManager's list, and
 * the search follow also starts MainActivity.
 */
package com.selvirel.video.weather.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.test.Wait;
import com.selvirel.util.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.weather.datamanager.WeatherCityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SelectCityActivity activity;

    @Before
    public void setUp() {
        // The manager is a process-wide singleton: reload it from this test's empty storage.
        WeatherCityManager.getInstance().getConcernCities();
        // Skipping interceptors lets the route resolve straight to the activity Intent read on the
        // next line.
        Router.build("qkan://app/weather_activity_selectcity").skipInterceptors().go(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(SelectCityActivity.class, intent).setup().get();
    }

    @Test
    public void searchesTheCityDatabaseAndFollowsTheTappedCity() {
        ((EditText) activity.findViewById(R.id.et_search)).setText("浦东");
        RecyclerView results = activity.findViewById(R.id.vg_citylist);
        // Search results arrive asynchronously; the wait covers the list becoming visible, the
        // first holder being bound and its city view existing.
        Wait.until(() -> results.isShown() && results.findViewHolderForAdapterPosition(0) != null
                && results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_city) != null);
        View row = results.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) row.findViewById(R.id.tv_city)).getText().toString().contains("浦东新区"));

        row.performClick();

        // The city list was emptied in setUp, so index 0 is the city just tapped.
        assertEquals("310115", WeatherCityManager.getInstance().getCityList().get(0).getDistrictCode());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hotCityIsFollowedOnceOnly() {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View beijing = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("北京市", ((TextView) beijing.findViewById(R.id.tv_city)).getText().toString());

        beijing.performClick();
        // The duplicate is rejected by its district code 110100, shown by the list staying at one
        // entry and the toast text.
        beijing.performClick();

        assertEquals(1, WeatherCityManager.getInstance().getCityList().size());
        assertEquals("110100", WeatherCityManager.getInstance().getCityList().get(0).getDistrictCode());
        assertEquals("城市已存在", ShadowToast.getTextOfLatestToast());
    }
}
