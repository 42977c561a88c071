package com.selvirel.video.weather.widget.bubble;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.user.model.Bubble;
import com.selvirel.test.Wait;
import com.selvirel.util.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.weather.datamanager.WeatherCityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherHomeBubbleLayoutTest {

    @Test
    public void showsTodaysCoinBubblesOnTheWeatherHome() {
        // The manager is a process-wide singleton: reload it from this test's empty storage.
        WeatherCityManager.getInstance().getConcernCities();
        WeatherCityManager.getInstance().loadFocusCity();
        WeatherCityManager.getInstance().addCity(new CityModel("浦东新区", "310115"));
        // Today's coin tasks were loaded earlier in the session (another tab).
        CoinTaskManager.getInstance().b(8);
        Wait.until(() -> CoinTaskManager.getInstance().isBubbleEnabled());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bubbles = activity.findViewById(R.id.layoutBubble);
        Wait.until(() -> shown(bubbles) > 0);
        assertTrue(bubbles.getChildAt(0).getTag() instanceof Bubble);
    }

    private static int shown(ViewGroup group) {
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.isShown() && group.getChildAt(i).getVisibility() == View.VISIBLE) {
                n++;
            }
        }
        return n;
    }
}
