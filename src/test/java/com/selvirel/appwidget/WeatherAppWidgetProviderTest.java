/*
 * Robolectric tests for the weather home-screen widget. Placing a widget starts AppWidgetService,
 * and each minute tick redraws the widget from the located city's cached weather. After a fetch,
 * the redraw also shows a flipper of videos supplied by AppWidgetVideoFlipperService. Opening
 * videos through AppWidgetBroadcastReceiver empties the stored list until the flipper hides, and a
 * later tick fills it again. A second test checks that the main screen registers the pin receiver
 * and shows a toast when the placed broadcast arrives. A third sends the provider's enabled and
 * disabled broadcasts and checks the receiver component's state and the service stop.
 */
package com.selvirel.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.weather.model.AppWidgetVideoItemModel;
import com.selvirel.sdk.weather.WeatherRepository;
import com.selvirel.test.Wait;
import com.selvirel.util.location.LocationResolver;
import com.selvirel.util.location.MapLocationModel;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherAppWidgetProviderTest {

    /**
     * The Robolectric application; every broadcast and shadow lookup in these tests goes through
     * it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the text of the view with this id under the given root. A view that is not a TextView
     * throws ClassCastException, and a missing id gives a NullPointerException on getText.
     */
    private String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** The service's minute tick redraws the widget (refreshes closer than 500 ms are dropped). */
    private void tick() {
        // Moving the shadow clock a whole minute keeps each tick far beyond the 500 ms gap, so no
        // redraw is dropped.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // Sent through the application so that any receiver registered for ACTION_TIME_TICK gets
        // it, just as it would each minute on a device.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Broadcast delivery and the redraw are posted to the main looper, so the looper is run
        // until empty before the widget is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void placedWidgetShowsCityWeatherAndVideosOnMinuteRefresh() {
        // The name and code must match the located city below and the cache key "310115" waited
        // for later.
        WeatherCityManager.getInstance().addCity(new CityModel("浦东新区", "310115"));
        MapLocationModel located = new MapLocationModel();
        located.setCityCode("310115");
        located.setDistrict("浦东新区");
        // Hands the located district to LocationResolver as if the location lookup had answered,
        // so the widget can show it as the located city.
        LocationResolver.onLocationResolved(located);
        // Pages left open by earlier tests (Robolectric keeps app statics) may react to the city.
        shadowOf(app).clearStartedServices();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget runs the provider, which is expected to start AppWidgetService; the
        // next started service must be that start.
        int id = widgets.createWidget(WeatherAppWidgetProvider.class, R.layout.weather_app_widget);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppWidgetService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services but does not run them, so the service is built with
        // the same intent and given its first start command with start id 1.
        Robolectric.buildService(AppWidgetService.class, started).create().startCommand(0, 1);

        Robolectric.buildActivity(MainActivity.class).setup();
        // Blocks, for at most Wait.until's 10 s, until weather for code 310115 is cached, so the
        // tick below has data to draw.
        Wait.until(() -> WeatherRepository.getInstance().getCachedWeatherInfo("310115") != null);
        tick();
        View widget = widgets.getViewFor(id);
        // The expected texts are the backend's answer for 310115 as formatted on the widget.
        assertEquals("11°", text(widget, R.id.tv_temp));
        assertEquals("多云", text(widget, R.id.tv_weather_des));
        assertEquals("AQI  62 良", text(widget, R.id.tv_aqi));
        assertEquals("浦东新区", text(widget, R.id.tv_location));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.iv_location).getVisibility());

        // The first refresh asked the backend for videos; a later one shows them in the flipper.
        Wait.until(() -> {
            tick();
            return widgets.getViewFor(id).findViewById(R.id.video_viewflipper).getVisibility() == View.VISIBLE;
        });
        // While the flipper shows, the small background image is expected to be gone.
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.iv_bg_small).getVisibility());
        // Building the flipper service directly returns its RemoteViewsFactory without a bound
        // widget; an empty intent is enough here.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(AppWidgetVideoFlipperService.class)
                .create().get().onGetViewFactory(new Intent());
        // onCreate loads the rows before getCount is read; the three expected rows are the videos
        // the backend served.
        rows.onCreate();
        assertEquals(3, rows.getCount());
        // apply inflates the row's RemoteViews into a real view under a throwaway parent so its
        // text can be read.
        View row = rows.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("航拍雪后故宫，红墙白雪美如画", text(row, R.id.tv_des));

        // Each opened video leaves the widget; once all were opened it shows none, and a later
        // refresh fetches videos again.
        Wait.until(() -> {
            // Each round redraws and then opens the first stored item by its id. A null list ends
            // the loop, and if the list never empties, Wait.until fails after 10 s.
            tick();
            List<AppWidgetVideoItemModel> shown = AppWidgetVideoModelsManager.getInstance().loadVideoItems();
            if (shown == null) {
                return true;
            }
            // The id is sent in the "extra_news_video_id" extra.
            app.sendBroadcast(new Intent(AppWidgetBroadcastReceiver.ACTION_OPEN_VIDEO)
                    .putExtra("extra_news_video_id", shown.get(0).id));
            return false;
        });
        // With no stored videos left, the last redraw must hide the flipper.
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.video_viewflipper).getVisibility());
        // Further ticks must fetch videos again until the flipper shows them.
        Wait.until(() -> {
            tick();
            return widgets.getViewFor(id).findViewById(R.id.video_viewflipper).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void weatherHomeRequestsPinAndConfirmsWhenPlaced() {
        WeatherCityManager.getInstance().addCity(new CityModel("浦东新区", "310115"));
        // Pinning is reported as supported so that the main screen's pin path can run.
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);
        Robolectric.buildActivity(MainActivity.class).setup();

        // Plays the role of the broadcast that arrives once the pinned widget has been placed.
        Intent placed = new Intent(AppWidgetBroadcastReceiver.ACTION_PIN_WIDGET);
        boolean registered = false;
        // Scans every dynamically registered receiver. The check passes if any
        // AppWidgetBroadcastReceiver has a filter with the pin action.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            registered |= wrapper.broadcastReceiver instanceof AppWidgetBroadcastReceiver
                    && wrapper.intentFilter.hasAction(AppWidgetBroadcastReceiver.ACTION_PIN_WIDGET);
        }
        assertTrue(registered);
        app.sendBroadcast(placed);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The confirmation toast is read only after the looper has run, since delivery is posted.
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lastWidgetRemovedStopsRefreshAndSwitchesReceiverOff() {
        // Calls onReceive on a new provider directly, so no placed widget or widget manager is
        // involved.
        WeatherAppWidgetProvider provider = new WeatherAppWidgetProvider();
        ComponentName receiver = new ComponentName(app, AppWidgetBroadcastReceiver.class);
        PackageManager pm = app.getPackageManager();

        // The enabled broadcast, sent for the first placed widget, must switch the receiver
        // component on.
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(receiver));
        // The disabled broadcast, sent after the last widget is removed, switches the component
        // off and stops AppWidgetService. The stop is read from the shadow's stopped-service
        // queue.
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(receiver));
        assertEquals(AppWidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
