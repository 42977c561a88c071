/*
 * Checks the ongoing weather notification posted by PermanentNotificationService.
 * openAppAndCatchNotificationRequest focuses a fixed city, opens MainActivity and captures the
 * intent the app starts for the service. The first test replays that intent into a
 * Robolectric-built service, inflates the notification's RemoteViews into a real view and reads
 * its texts. The second sends an intent with only an action id, both to a fresh service and to one
 * that already shows weather.
 */
package com.selvirel.video.qkdbase.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.weather.datamanager.WeatherCityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PermanentNotificationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager records the posted notifications, which are looked up by id
     * below.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Opens the app on a followed city and returns the request the weather makes to the service. */
    private Intent openAppAndCatchNotificationRequest() {
        // The city is added and focused before the activity starts, so the weather that loads, and
        // the request made with it, are for this city.
        CityModel pudong = new CityModel("浦东新区", "310115");
        WeatherCityManager.getInstance().addCity(pudong);
        WeatherCityManager.getInstance().setFocusCity(pudong);
        // Pages left open by earlier tests (Robolectric keeps app statics) may react to the city.
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent[] found = new Intent[1];
        Wait.until(() -> {
            Intent intent;
            // Each poll drains every started-service intent. Intents for other services are
            // skipped, and the last one for PermanentNotificationService wins.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (PermanentNotificationService.class.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The id must belong to a TextView inside the given view, or the cast fails.
     */
    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void loadedWeatherIsPostedAsOngoingNotification() {
        Intent request = openAppAndCatchNotificationRequest();
        // create() followed by startCommand(0, 1) runs onCreate and then onStartCommand with no
        // flags and start id 1.
        Robolectric.buildService(PermanentNotificationService.class, request).create().startCommand(0, 1);

        Notification notification = shadowOf(notifications).getNotification(20201030);
        assertEquals("kdd", notification.getChannelId());
        // FLAG_ONGOING_EVENT must be set on the posted notification.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // apply() inflates the RemoteViews into a real view hierarchy, so its texts can be read
        // like normal views.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("11°", text(shown, R.id.tv_temperature));
        assertEquals("多云", text(shown, R.id.tv_weather_description));
        assertEquals("空气质量 良 62", text(shown, R.id.tv_air_quality));
        assertEquals("浦东新区", text(shown, R.id.tv_area));
        // The battery row must be hidden in this weather layout.
        assertEquals(View.GONE, shown.findViewById(R.id.ll_battery_permanent).getVisibility());
    }

    @Test
    public void startWithoutModelKeepsLastWeatherOrShowsPlainNotification() {
        Intent request = openAppAndCatchNotificationRequest();
        // This intent carries only action_id 5 and no weather model.
        Intent noModel = new Intent(app, PermanentNotificationService.class).putExtra("action_id", 5);

        ServiceController<PermanentNotificationService> first = Robolectric.buildService(PermanentNotificationService.class, noModel);
        first.create().startCommand(0, 1);
        // Even without a model the service must run in the foreground under the same id. A null
        // contentView means that no custom weather layout was used.
        Notification plain = shadowOf(first.get()).getLastForegroundNotification();
        assertEquals(20201030, shadowOf(first.get()).getLastForegroundNotificationId());
        assertNull(plain.contentView);

        // A refresh without a model (restartPermanentNotification, showDefaultWeatherNotification)
        // keeps the weather the service already shows.
        ServiceController<PermanentNotificationService> second = Robolectric.buildService(PermanentNotificationService.class, request);
        second.create().startCommand(0, 1);
        // withIntent() reuses the same service instance, and start id 2 marks a second start. The
        // notification read afterwards must still name the city from the first start.
        second.withIntent(noModel).startCommand(0, 2);
        View shown = shadowOf(notifications).getNotification(20201030).contentView.apply(app, new FrameLayout(app));
        assertEquals("浦东新区", text(shown, R.id.tv_area));
    }
}
