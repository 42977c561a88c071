/*
 * Robolectric tests of how the main screen exits, run once the server's ad menus and A/B settings
 * have arrived. At the top of a city page, the first back press shows no dialog and the second
 * shows ExitInterceptAdDialog with the served offer; its exit button closes the dialog and
 * finishes the activity. The other test calls the flavor's exit dialog directly: it first offers
 * to pin the widget, and its continue button opens AqiActivity only after a delay. DialogManager's
 * queue is emptied before each test.
 */
package com.selvirel.flavor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.widget.TextView;

import com.selvirel.flavor.exit.ExitInterceptAdDialog;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.AdMenusConfig;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.test.DialogQueue;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.flavor.BaseAppFlavor;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.view.activity.AqiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppFlavorTest {

    @Before
    public void emptyTheDialogQueue() {
        DialogQueue.empty();
    }

    /** Waits for the ad menus the main screen asked the server for at start. */
    private static void waitForTheServedExitOffers() {
        Wait.until(() -> AdMenusConfig.getInstance().getAdExitIntercept() != null);
    }

    @Test
    public void atTheTopOfACityPageTheFirstBackRefreshesAndTheSecondOffersTheServedEntry() {
        CityModel city = new CityModel("浦东新区", "310115");
        // The city may already be stored by an earlier test; remembering this lets the finally
        // block remove only a city this test added.
        boolean hadCity = WeatherCityManager.getInstance().containsCity(city);
        if (!hadCity) {
            WeatherCityManager.getInstance().addCity(city);
        }
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // the back-refresh interval (30 s) comes with the server's answer to the cold start
            Wait.until(() -> AbTestManager.getInstance().getBackRefreshInterval() == 30);
            waitForTheServedExitOffers();
            // First back press: no dialog may appear.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowDialog.getLatestDialog());

            // Second back press: the exit dialog must now be showing.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(ExitInterceptAdDialog.class, dialog.getClass());
            assertTrue(dialog.isShowing());
            // The title must be the text of the served exit offer.
            assertEquals("看看今天的空气质量", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());

            // The exit button must both dismiss the dialog and finish the activity.
            dialog.findViewById(R.id.tvExit).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(activity.isFinishing());
        } finally {
            if (!hadCity) {
                WeatherCityManager.getInstance().removeCity(city);
            }
        }
    }

    @Test
    public void firstExitOffersToPinTheWeatherWidgetThenOpensTheEntry() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pin support is set before showExitDialog so that the dialog can choose the pin offer.
        shadowOf(activity.getSystemService(AppWidgetManager.class)).setRequestPinAppWidgetSupported(true);
        waitForTheServedExitOffers();
        BaseAppFlavor.getInstance().showExitDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("把天气放到桌面", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());

        // Drains the started-activity queue so the checks below see only what the dialog's button
        // starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the main screen opened at start (a permission request)
        }
        dialog.findViewById(R.id.tvContinue).performClick();
        // Nothing starts at the click itself; the entry activity appears only after the looper has
        // run 3 s ahead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(AqiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
