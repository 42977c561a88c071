package com.selvirel.video.weather.widget.bubble;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.user.model.Bubble;
import com.selvirel.test.DialogQueue;
import com.selvirel.test.EarlierHomes;
import com.selvirel.test.Wait;
import com.selvirel.util.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenterTest;
import com.selvirel.video.weather.datamanager.WeatherCityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WeatherHomeBubbleLayoutTest {

    @Before
    public void emptyTheDialogQueue() {
        DialogQueue.empty();
    }

    /** On a first launch today's bubbles show on the weather home; a tapped one pays once and does not come back. */
    @Test
    public void firstLaunchShowsTheBubblesAndACollectedOneStaysGone() throws Exception {
        // The manager is a process-wide singleton: reload it from this test's empty storage.
        WeatherCityManager.getInstance().getConcernCities();
        WeatherCityManager.getInstance().loadFocusCity();
        WeatherCityManager.getInstance().addCity(new CityModel("浦东新区", "310115"));
        EarlierHomes.forget();
        // A new account has all of today's bubbles, whatever ran before.
        AccountPresenterTest.signIn(AccountPresenterTest.newPhone());
        // Host set-up: a first launch, so no task list has arrived yet (statics outlive tests).
        Field cached = CoinTaskManager.class.getDeclaredField("coinTasksModel");
        cached.setAccessible(true);
        cached.set(CoinTaskManager.getInstance(), null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bubbles = activity.findViewById(R.id.layoutBubble);
        Wait.until(() -> shown(bubbles) > 0);
        // The home's check-in is paid first (its list comes back checked in).
        Wait.until(() -> CoinTaskManager.getInstance().getCoinTasksModel().getCheckin().isTodayCheck());
        int coins = CoinTaskManager.getInstance().getCoinTasksModel().getMyCoin().getCoins();
        View first = bubbles.getChildAt(0);
        Bubble bubble = (Bubble) first.getTag();

        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(com.selvirel.video.qkdbase.R.id.cv_close).performClick();
        assertNull(first.getTag());
        // The list that the home asks after the tap comes back paid, and no bubble view shows the bubble again.
        Wait.until(() -> CoinTaskManager.getInstance().getCoinTasksModel().getMyCoin().getCoins() == coins + bubble.getCoin());
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < bubbles.getChildCount(); i++) {
            Object tag = bubbles.getChildAt(i).getTag();
            assertFalse(tag instanceof Bubble && bubble.getId().equals(((Bubble) tag).getId()));
        }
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
