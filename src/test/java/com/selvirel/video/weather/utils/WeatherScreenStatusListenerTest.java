/*
 * Drives the charging page from a screen-on event. The cold-start config enables the feature, a
 * sticky battery broadcast sets the charging state, and the screen-on broadcast reaches
 * ScreenHelper's receiver, after which WeatherChargingActivity starts. The first test builds that
 * activity and follows battery updates and taps; the second calls WeatherScreenStatusListener
 * directly while discharging and expects no activity to start.
 */
package com.selvirel.video.weather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.view.activity.WeatherChargingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WeatherScreenStatusListenerTest {

    /**
     * The level is given out of a scale of 100, so it equals the percentage shown: 87 displays as
     * "87".
     */
    private static Intent battery(int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    @Test
    public void screenOnWhileChargingOpensTheChargingPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The switch comes with the cold-start config's A/B flags.
        QkdApi.configApi().requestColdStart("", "", "", "", "");
        // The config arrives asynchronously; waiting keeps the rest of the test from running while
        // the flag is still off.
        Wait.until(() -> AbTestManager.getInstance().isChargingPageEnabled());
        Robolectric.buildActivity(MainActivity.class).setup();
        // Cleared so that the next started activity read below comes from the screen-on event, not
        // from MainActivity's own starts.
        shadowOf(app).clearNextStartedActivities();
        // Host limit: ScreenHelper registers its receiver once per class loader, on the Application
        // of the test that loaded it; Robolectric gives each test a new Application.
        if (!shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_ON))) {
            // Fetched by reflection under its field name; registering it on this test's
            // Application lets the screen-on broadcast reach it.
            BroadcastReceiver receiver = ReflectionHelpers.getField(ScreenHelper.getInstance(), "screenReceiver");
            app.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        }
        // Sent sticky and before screen-on, so the battery state is already in place when the
        // screen-on handling reads it.
        app.sendStickyBroadcast(battery(87));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Advances the main looper clock by 600 ms so that delayed work posted on screen-on gets
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherChargingActivity.class.getName(), intent.getComponent().getClassName());
        WeatherChargingActivity charging = Robolectric.buildActivity(WeatherChargingActivity.class, intent)
                .setup().get();
        TextView percent = charging.findViewById(R.id.tv_percent);
        assertEquals("87", percent.getText().toString());
        assertEquals("充电中...", ((TextView) charging.findViewById(R.id.tv_remaining_time)).getText().toString());
        assertEquals("慢充模式", ((TextView) charging.findViewById(R.id.tvChargeMode)).getText().toString());
        // Later battery broadcasts update the page.
        app.sendStickyBroadcast(battery(88));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("88", percent.getText().toString());
        // At 100% the page says it is full, not how long is left.
        app.sendStickyBroadcast(battery(100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100", percent.getText().toString());
        assertEquals("已充满", ((TextView) charging.findViewById(R.id.tv_remaining_time)).getText().toString());
        // A tap on slow charge offers the reward ad (no fill) and keeps the page; a tap elsewhere
        // closes it.
        charging.onUserInteraction();
        charging.findViewById(R.id.tvChargeSlow).performClick();
        // The 300 ms lets work posted by the tap run before the test checks that the page is still
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(charging.isFinishing());
        charging.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(charging.isFinishing());
    }

    @Test
    public void screenOnWithoutChargingOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        QkdApi.configApi().requestColdStart("", "", "", "", "");
        Wait.until(() -> AbTestManager.getInstance().isChargingPageEnabled());
        // Replaces the sticky intent with a discharging status at the same level, so charging
        // state is the only difference from the first test.
        app.sendStickyBroadcast(battery(87).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Calls the listener directly instead of broadcasting, which avoids the receiver
        // registration that the first test has to check.
        new WeatherScreenStatusListener().onScreenOn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
