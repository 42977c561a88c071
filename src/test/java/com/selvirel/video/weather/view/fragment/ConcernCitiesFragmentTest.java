/*
 * Drives the followed-cities screen under Robolectric. setUp seeds two districts into the shared
 * city manager, routes to the activity and builds it from the intent the router queued on the
 * shadow application. Each test then reads list rows through the row and text helpers. Both tests
 * rely on the insertion order from setUp: Pudong at adapter position 0 and Chaoyang at position 1.
 * The second test also checks the chosen default city against the HTTP endpoint that
 * serverDefaultCity reads.
 */
package com.selvirel.video.weather.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.test.Wait;
import com.selvirel.util.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.view.activity.ConcernedCitiesActivity;
import com.selvirel.video.weather.view.activity.SelectCityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConcernCitiesFragmentTest {

    /**
     * Application under test; its shadow records each started activity, which is how the tests
     * read back where a route or a click went.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ConcernedCitiesActivity activity;

    @Before
    public void setUp() {
        // The manager is a process-wide singleton: reload it from this test's empty storage.
        WeatherCityManager cities = WeatherCityManager.getInstance();
        cities.getConcernCities();
        // The order of these two adds fixes the row order: 310115 is row 0 and 110105 is row 1,
        // which every position used below depends on.
        cities.addCity(new CityModel("浦东新区", "310115"));
        cities.addCity(new CityModel("朝阳区", "110105"));
        // The router only queues an intent on the shadow application, so the next line pops that
        // intent and builds the activity from it by hand.
        Router.build("qkan://app/weather_activity_concernedcities").skipInterceptors().go(app);
        activity = Robolectric.buildActivity(ConcernedCitiesActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listsFollowedCitiesWithTheirTemperatures() {
        RecyclerView list = activity.findViewById(R.id.concerned_cities_view);
        // Temperatures load asynchronously, so the test waits until row 1 shows -1℃; row 0 is then
        // asserted without a further wait.
        Wait.until(() -> "-1℃".equals(text(list, 1, R.id.tv_temperature)));
        assertEquals("浦东新区", text(list, 0, R.id.tv_city));
        assertEquals("11℃", text(list, 0, R.id.tv_temperature));

        activity.findViewById(R.id.vg_add).performClick();
        // getNextStartedActivity pops the intent that the add button's click queued, so this holds
        // only if the click started the picker.
        assertEquals(SelectCityActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setsTheDefaultCityOnTheServerAndDeletesAllButOne() throws Exception {
        // Edit mode has its own RecyclerView. Idling the main looper lets it lay out its rows,
        // because findViewHolderForAdapterPosition returns null for rows not yet bound.
        activity.findViewById(R.id.vg_edit).performClick();
        RecyclerView edit = activity.findViewById(R.id.edit_concernedcityies_listview);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        row(edit, 1).findViewById(R.id.tv_default_city).performClick();
        // Position 1 is Chaoyang, so the server's default_city must become 110105; the check polls
        // over HTTP until it does.
        Wait.until(() -> "110105".equals(serverDefaultCity()));

        // The default city is deleted first, which leaves Pudong alone at position 0. Deleting
        // that one is refused, so one city stays in the list and the toast asserted below appears.
        row(edit, 1).findViewById(R.id.tv_delete).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        row(edit, 0).findViewById(R.id.tv_delete).performClick();

        List<CityModel> left = WeatherCityManager.getInstance().getCityList();
        assertEquals(1, left.size());
        assertEquals("310115", left.get(0).getDistrictCode());
        assertEquals("至少保留一个城市", ShadowToast.getTextOfLatestToast());
        // Deleting the default city made the first remaining one the default.
        Wait.until(() -> "310115".equals(serverDefaultCity()));
    }

    /**
     * Returns null while the row at that position is not bound yet, so a caller inside Wait.until
     * keeps polling instead of throwing.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * A missing row gives null rather than an exception, so an equals check inside a wait simply
     * reads as not yet.
     */
    private static String text(RecyclerView list, int position, int id) {
        View row = row(list, position);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The path is appended to api.base.url with no separator, so that property must end in a
     * slash. Any failure gives null, which the waiting equals checks treat as not yet: a missing
     * property leads to a malformed URL, and a missing data or district_code field ends in an
     * exception.
     */
    private static String serverDefaultCity() {
        try (InputStreamReader in = new InputStreamReader(
                new URL(System.getProperty("api.base.url") + "weather/default_city").openStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data").get("district_code").getAsString();
        } catch (Exception e) {
            return null;
        }
    }
}
