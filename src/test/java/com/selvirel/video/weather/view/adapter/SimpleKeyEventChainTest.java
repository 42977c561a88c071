/*
 * Builds MainActivity with one followed city and finds the weather page's refresh layout and app
 * bar. It checks how back presses flow. A scrolled app bar is first returned to offset 0, the next
 * press at the top starts a refresh and is consumed, and a further press within the 30 s
 * back-refresh interval reaches the exit dialog.
 */
package com.selvirel.video.weather.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.test.Wait;
import com.selvirel.util.R;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.observable.WeatherAppBarScrollObservable;
import com.selvirel.video.weather.appbar.Behavior;
import com.selvirel.video.weather.appbar.WeatherAppBarLayout;
import com.selvirel.video.weather.datamanager.WeatherCityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SimpleKeyEventChainTest {

    private MainActivity activity;
    private SmartRefreshLayout refresh;
    private WeatherAppBarLayout appBar;

    @Before
    public void setUp() {
        // The manager is a process-wide singleton: reload it from this test's empty storage.
        WeatherCityManager.getInstance().getConcernCities();
        WeatherCityManager.getInstance().addCity(new CityModel("浦东新区", "310115"));
        // Pages mirror the process-wide header offset: start from the top, whatever an earlier test left.
        WeatherAppBarScrollObservable.getInstance().notifyHeaderScrollOffset(
                new WeatherAppBarScrollObservable.WrapperView(WeatherAppBarScrollObservable.HeaderScrollSource.WEATHER_HOME), 0, 0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = ((ViewPager) activity.findViewById(R.id.viewPager)).getChildAt(0);
        refresh = page.findViewById(R.id.weatherRefreshLayout);
        appBar = page.findViewById(R.id.appBarLayout);
        // Waits for the first load's refresh to end, the app bar to be laid out with room to
        // scroll, and the config to set the interval to 30, so none of these change during the
        // back presses.
        Wait.until(() -> !refresh.isRefreshing() && appBar.getTotalScrollRange() > 0
                && AbTestManager.getInstance().getBackRefreshInterval() == 30);
    }

    @Test
    public void backBringsAScrolledPageToTheTopThenRefreshesOncePerIntervalThenPassesOn() {
        Behavior behavior = (Behavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
        // A negative offset moves the app bar up by 10 pixels, away from the top, which is the
        // state the first back press handles.
        behavior.setOffset((CoordinatorLayout) appBar.getParent(), appBar, -10);

        activity.onBackPressed();
        // The 500 ms lets the scroll back to the top finish; refresh must stay off, so this press
        // only scrolls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(refresh.isRefreshing());
        assertEquals(0, appBar.getCurOffset());

        // At the top the next back refreshes the page and is consumed; one more within the
        // configured 30 s passes on to the exit dialog.
        activity.onBackPressed();
        Wait.until(() -> !refresh.isRefreshing());
        // No dialog yet confirms that the refreshing press was consumed rather than passed on.
        assertNull(ShadowDialog.getLatestDialog());

        // No idling is needed: the dialog is shown during the press itself.
        activity.onBackPressed();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
