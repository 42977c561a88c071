package com.selvirel.flavor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvirel.flavor.exit.ExitInterceptAdDialog;
import com.selvirel.flavor.exit.ExitInterceptDialog;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.AdMenusConfig;
import com.selvirel.sdk.config.model.AdMenusResponse;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.test.DialogQueue;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.activity.MainActivity;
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

    @Test
    public void atTheTopOfACityPageTheFirstBackRefreshesAndTheSecondAsksBeforeLeaving() {
        CityModel city = new CityModel("浦东新区", "310115");
        boolean hadCity = WeatherCityManager.getInstance().containsCity(city);
        if (!hadCity) {
            WeatherCityManager.getInstance().addCity(city);
        }
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // the back-refresh interval (30 s) comes with the server's answer to the cold start
            Wait.until(() -> AbTestManager.getInstance().getBackRefreshInterval() == 30);
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowDialog.getLatestDialog());

            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(ExitInterceptDialog.class, dialog.getClass());
            assertTrue(dialog.isShowing());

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
    public void configuredExitEntryIsOfferedAndOpened() {
        AdMenusConfig.getInstance().update(new Gson().fromJson("{\"adExitIntercept\":{\"enable\":true,"
                + "\"exitBtnText\":\"Leave\",\"checkBtnText\":\"Look\",\"adMenu\":{\"name\":\"Air today\","
                + "\"jumpUrl\":\"qkan://app/weather_activity_aqi\"}}}", AdMenusResponse.Data.class));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            new AppFlavor().showExitDialog(activity);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(ExitInterceptAdDialog.class, dialog.getClass());
            assertEquals("Air today", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
            assertEquals("Leave", ((TextView) dialog.findViewById(R.id.tvExit)).getText().toString());

            dialog.findViewById(R.id.tvContinue).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(AqiActivity.class.getName(), next.getComponent().getClassName());
            assertFalse(activity.isFinishing());
        } finally {
            AdMenusConfig.getInstance().update(new Gson().fromJson("{\"adExitIntercept\":{\"enable\":false}}", AdMenusResponse.Data.class));
        }
    }

    @Test
    public void firstExitOffersToPinTheWeatherWidgetThenOpensTheEntry() {
        AdMenusConfig.getInstance().update(new Gson().fromJson("{\"adExitIntercept\":{\"enable\":true,"
                + "\"adMenu\":{\"name\":\"Air today\",\"jumpUrl\":\"qkan://app/weather_activity_aqi\"}},"
                + "\"appWidgetAdExitIntercept\":{\"enable\":true,\"showInterval\":1,\"showLimit\":1,"
                + "\"adMenu\":{\"name\":\"Weather on your home screen\"}}}", AdMenusResponse.Data.class));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(activity.getSystemService(AppWidgetManager.class)).setRequestPinAppWidgetSupported(true);
            new AppFlavor().showExitDialog(activity);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Weather on your home screen", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());

            while (shadowOf(activity).getNextStartedActivity() != null) {
                // what the main screen opened at start (a permission request)
            }
            dialog.findViewById(R.id.tvContinue).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(AqiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            AdMenusConfig.getInstance().update(new Gson().fromJson("{\"adExitIntercept\":{\"enable\":false}}", AdMenusResponse.Data.class));
        }
    }
}
