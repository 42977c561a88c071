/*
 * Builds MainActivity with Pudong as the only followed city and finds the living-index list. That
 * list is the recyclerView found under the parent of lunar_view. The test then locates the clean
 * item in the adapter's data, taps it, cleans from the dialog and checks the item's new brief,
 * then closes the dialog.
 */
package com.selvirel.video.weather.view.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.selvirel.test.Wait;
import com.selvirel.video.weather.R;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.weather.model.WeatherSuggestion;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.weather.datamanager.WeatherCityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherCleanDialogFragmentTest {

    /**
     * The stand-in's clean item in the home's living-index block opens the clean dialog; a clean
     * there marks the item cleaned, and close dismisses the dialog.
     */
    @Test
    public void cleanItemOnTheWeatherHomeOpensTheDialogAndCleaningMarksIt() {
        WeatherCityManager cities = WeatherCityManager.getInstance();
        // This reload comes before addCity so that Pudong is the only followed city.
        cities.getConcernCities();
        cities.loadFocusCity();
        cities.addCity(new CityModel("浦东新区", "310115"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the lambda hand the found list out, since a lambda may only
        // capture effectively final locals.
        RecyclerView[] block = new RecyclerView[1];
        // The conditions short-circuit in order: lunar_view must exist before its parent is
        // searched, and the assignment happens before the adapter is read. The adapter must then
        // hold at least one item.
        Wait.until(() -> main.findViewById(R.id.lunar_view) != null
                && (block[0] = ((View) main.findViewById(R.id.lunar_view).getParent()).findViewById(R.id.recyclerView)) != null
                && block[0].getAdapter() != null && block[0].getAdapter().getItemCount() > 0);
        RecyclerView living = block[0];
        // The data list is the adapter's own list, so the wait below sees the item updated in
        // place.
        List<?> items = ((BaseQuickAdapter<?, ?>) living.getAdapter()).getData();
        int clean = -1;
        // The loop scans every item and keeps the last clean index; each entry is cast to
        // WeatherSuggestion.Item.
        for (int i = 0; i < items.size(); i++) {
            if (((WeatherSuggestion.Item) items.get(i)).isClean()) {
                clean = i;
            }
        }
        living.getLayoutManager().findViewByPosition(clean).performClick();
        // Advances the main looper by 3.1 s of virtual time so that delayed work posted by the
        // click runs before the dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.remove_junk_text_view).performClick();
        // An effectively final copy of clean, which the lambda below may capture.
        int index = clean;
        Wait.until(() -> "手机加速".equals(((WeatherSuggestion.Item) items.get(index)).getBrief()));

        dialog.findViewById(R.id.close).performClick();
        // Idling lets the dismissal posted by the close click run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
