/*
 * Robolectric tests for the lock-screen page that opens when the screen turns off. setUp resets
 * static state that carries over between tests (the LockScreenManager instance and ButterKnife's
 * debouncer), signs the user out, and makes Pudong the focused and default followed city; tearDown
 * puts back the earlier focus and default and removes the city if setUp added it. Each test sends
 * a sticky battery broadcast, then a screen-off broadcast, builds the page from the activity it
 * started, and checks its clock, weather, battery line, hour coin, feed, and what taps do for a
 * guest and a signed-in user.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.user.model.CoinTasksModel;
import com.selvirel.sdk.user.model.HourTask;
import com.selvirel.test.EarlierHomes;
import com.selvirel.test.Wait;
import com.selvirel.util.SpUtil;
import com.selvirel.video.newsfeed.view.Fragment.NewsFeedFragment;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenterTest;
import com.selvirel.video.qkdbase.util.LockScreenManager;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.activity.LockScreenVideoActivity;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.model.ConcernCitiesModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreenVideoFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Pudong's name and area code; the weather description is expected to end in this name.
     */
    private final CityModel city = new CityModel("浦东新区", "310115");
    /**
     * Set only when setUp followed the city itself, so tearDown does not unfollow a city that was
     * already followed.
     */
    private boolean addedCity;
    private CityModel previousFocus;
    private CityModel previousDefault;

    @Before
    public void setUp() throws Exception {
        // Host set-up: Robolectric gives each test a new Application but keeps statics, so the
        // screen receiver that the app start registered goes to this test's Application again.
        Field instance = LockScreenManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the singleton makes getInstance build a new manager, whose init registers the
        // screen receiver on this test's Application.
        instance.set(null, null);
        LockScreenManager.getInstance().init(app);
        // Likewise ButterKnife's click debouncer is static: a tap whose reset was still queued when
        // an earlier test ended would block this test's taps.
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // Forces the debouncer open so this test's first tap is not dropped.
        enabled.set(null, true);
        // Saving a null user leaves the test signed out, as a guest.
        AccountUtil.getInstance().saveUserModel(null);
        // The followed cities live in a singleton shared by all tests: Pudong becomes the focused
        // and default city here, and the earlier state comes back after the test.
        WeatherCityManager cities = WeatherCityManager.getInstance();
        addedCity = !cities.containsCity(city);
        if (addedCity) {
            cities.addCity(city);
        }
        // Read before setFocusCity replaces it, so tearDown can restore it.
        previousFocus = (CityModel) focusField().get(cities);
        previousDefault = cities.getDefaultCity();
        cities.setFocusCity(city);
        cities.setDefaultCity(city);
    }

    private static Field focusField() throws Exception {
        Field focus = WeatherCityManager.class.getDeclaredField("focusCity");
        focus.setAccessible(true);
        return focus;
    }

    @After
    public void tearDown() throws Exception {
        WeatherCityManager cities = WeatherCityManager.getInstance();
        focusField().set(cities, previousFocus);
        // With no earlier default, no followed city should stay default, so the flag is cleared on
        // each followed city and the list is saved.
        if (previousDefault != null) {
            cities.setDefaultCity(previousDefault);
        } else {
            Field field = WeatherCityManager.class.getDeclaredField("concernCities");
            field.setAccessible(true);
            for (CityModel followed : ((ConcernCitiesModel) field.get(cities)).cityList) {
                followed.setDefault(false);
            }
            cities.saveConcernCities();
        }
        if (addedCity) {
            // Only unfollow what setUp added.
            cities.removeCity(city);
        }
    }

    /** Host set-up: Robolectric keeps no sticky battery broadcast. */
    private void battery(int status, int level) {
        // A sticky broadcast stays available to any later registration for ACTION_BATTERY_CHANGED,
        // so the page can read this status and level when it opens.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_LEVEL, level));
    }

    private LockScreenVideoActivity screenOff() {
        // Clears earlier starts, such as MainActivity's, so the next started activity is the one
        // this broadcast caused.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Lets the receiver run and start the page before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenVideoActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LockScreenVideoActivity.class, started).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same depth-first search as for the WebView; the loop condition stops at once for views that
     * are not groups.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void screenOffShowsClockWeatherBatteryHourCoinAndFeed() {
        // The app runs first: its start loads the config and the coin tasks.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Both the config and the coin task list load asynchronously; the charge text and the hour
        // coin depend on them.
        Wait.until(() -> AbTestManager.getInstance().isChargeTaskEnabled()
                && CoinTaskManager.getInstance().getCoinTasksModel() != null);
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 50);
        LockScreenVideoActivity activity = screenOff();

        // The clock shows two-digit hours and minutes, and the date ends with "日".
        assertTrue(text(activity, R.id.tv_time).matches("\\d\\d:\\d\\d"));
        assertTrue(text(activity, R.id.tv_date).endsWith("日"));
        // The weather arrives after the page opens, so the test waits for any temperature before
        // checking the exact text.
        Wait.until(() -> text(activity, R.id.tv_temperature).length() > 0);
        assertEquals("11°", text(activity, R.id.tv_temperature));
        assertEquals("多云 | 浦东新区", text(activity, R.id.tv_description));
        // Charging as a guest: the charge task invites, no reward shown.
        assertEquals("开启充电赚钱", text(activity, R.id.tv_battery_status));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_battery_benefit).getVisibility());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_benefit).getVisibility());
        // Whether the hour coin is ready depends on when the test runs: if ready, it shows the
        // first hour task's coin; otherwise it shows a countdown of digits and colons.
        if (CoinTaskManager.getInstance().getHourTaskManager().canReceive()) {
            HourTask task = CoinTaskManager.getInstance().getCoinTasksModel().getHourTasks().get(0);
            assertEquals("领金币", text(activity, R.id.tv_benefit_content));
            assertEquals(String.valueOf(task.getCoin()), text(activity, R.id.tv_benefit_status));
        } else {
            assertTrue(text(activity, R.id.tv_benefit_content).matches("[\\d:]+"));
        }

        // The page is the activity's first fragment, and the feed is its child fragment in
        // newsContainer.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        Fragment feed = page.getChildFragmentManager().findFragmentById(R.id.newsContainer);
        assertTrue(feed instanceof NewsFeedFragment);
        Wait.until(() -> list(feed.getView()).getAdapter().getItemCount() > 0);

        // A guest's tap on the hour coin opens sign-in; home closes the page.
        activity.findViewById(R.id.fl_benefit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // One second lets ButterKnife's debouncer reset, or the home tap right after the coin tap
        // would be dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tv_home).performClick();
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signed in, a tap on the ready hour coin collects it once and closes the page; the next hour counts down. */
    @Test
    public void signedInTapCollectsTheHourCoinOnce() {
        EarlierHomes.forget();
        AccountPresenterTest.signIn(AccountPresenterTest.newPhone());
        // Taken before the app starts, so the wait can tell the freshly loaded task list from any
        // earlier one.
        CoinTasksModel old = CoinTaskManager.getInstance().getCoinTasksModel();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The start's task list, once the home's check-in is paid.
        Wait.until(() -> CoinTaskManager.getInstance().getCoinTasksModel() != old
                && CoinTaskManager.getInstance().getCoinTasksModel().getCheckin().isTodayCheck());
        CoinTasksModel model = CoinTaskManager.getInstance().getCoinTasksModel();
        // Expected balance after collecting: current coins plus the first hour task's coin, e.g.
        // 500 + 30 gives 535.
        int coins = model.getMyCoin().getCoins() + model.getHourTasks().get(0).getCoin();
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 80);
        LockScreenVideoActivity activity = screenOff();
        assertEquals("领金币", text(activity, R.id.tv_benefit_content));

        activity.findViewById(R.id.fl_benefit).performClick();
        assertTrue(activity.isFinishing());
        // The page finishes at once, but the balance updates asynchronously, so the test waits for
        // the exact sum.
        Wait.until(() -> CoinTaskManager.getInstance().getCoinTasksModel().getMyCoin().getCoins() == coins);
        shadowOf(Looper.getMainLooper()).idle();
        // Once collected, the hour coin can no longer be received, so the next hour counts down.
        assertFalse(CoinTaskManager.getInstance().getHourTaskManager().canReceive());
    }

    @Test
    public void unpluggedBatteryHidesTheRewardAndTheSwitchTurnsThePageOff() {
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 80);
        LockScreenVideoActivity activity = screenOff();
        assertEquals("电池养护中", text(activity, R.id.tv_battery_status));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_battery_benefit).getVisibility());
        // With the reward hidden, a battery tap opens nothing.
        activity.findViewById(R.id.tv_battery_status).performClick();
        // Nothing was started by the battery tap.
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the lock_screen switch off, a new screen-off starts no page.
        SpUtil.putBoolean("lock_screen", false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
