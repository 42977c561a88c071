/*
 * Opens MainActivity with Pudong followed and waits until the lunar card and the block holding the
 * living-index views exist. Tapping the first living item's row opens WeatherSuggestionDialog with
 * its title, detail and location, and OK closes it. Tapping the lunar card opens a dialog showing
 * the same lunar date as the card.
 */
package com.selvirel.video.weather.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.test.DialogQueue;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WeatherSuggestionDialogTest {

    @Before
    public void emptyTheDialogQueue() {
        // Empties the shared DialogQueue so that queued dialogs from earlier tests do not carry
        // over into this one.
        DialogQueue.empty();
    }

    @Test
    public void livingIndexItemOpensItsSuggestionAndLunarCardItsCalendar() {
        WeatherCityManager cities = WeatherCityManager.getInstance();
        // The manager is a process-wide singleton: reload it from this test's empty storage.
        cities.getConcernCities();
        // Loaded after the followed list so that focus state also comes from this test's empty
        // storage.
        cities.loadFocusCity();
        cities.addCity(new CityModel("浦东新区", "310115"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The chain of checks guards against a null or non-View parent while the page is still
        // being built.
        Wait.until(() -> main.findViewById(R.id.lunar_view) != null
                && main.findViewById(R.id.lunar_view).getParent() instanceof View
                && ((View) main.findViewById(R.id.lunar_view).getParent()).findViewById(R.id.tvDesc) != null);
        // The lunar card's parent is the block that also holds the living-index title and
        // description.
        View block = (View) main.findViewById(R.id.lunar_view).getParent();
        // The first living item (dressing) as the stand-in serves it: today's mean 11°C is "较舒适".
        TextView brief = block.findViewById(R.id.tvTitle);
        assertEquals("较舒适", brief.getText().toString());
        ((View) brief.getParent()).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(WeatherSuggestionDialog.class, dialog.getClass());
        assertEquals("穿衣：较舒适", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("早晚偏凉，建议穿薄外套、长袖衬衫或薄毛衣。",
                ((TextView) dialog.findViewById(R.id.tvDetail)).getText().toString());
        assertEquals("浦东新区", ((TextView) dialog.findViewById(R.id.tvLocation)).getText().toString());
        dialog.findViewById(R.id.tvOK).performClick();
        assertFalse(dialog.isShowing());

        // Read before the tap so the dialog can be compared with what the card shows; only a
        // non-empty value is required, since the date changes from day to day.
        String lunarDate = ((TextView) main.findViewById(R.id.lunar_view).findViewById(R.id.tv_lunar)).getText().toString();
        assertFalse(lunarDate.isEmpty());
        main.findViewById(R.id.lunar_view).performClick();
        Dialog lunar = ShadowDialog.getLatestDialog();
        assertEquals(lunarDate, ((TextView) lunar.findViewById(R.id.tv_lunar)).getText().toString());
    }
}
