package com.selvirel.video.weather.widget.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.user.model.Bubble;
import com.selvirel.sdk.user.model.CoinTasksModel;
import com.selvirel.test.DialogQueue;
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

@RunWith(RobolectricTestRunner.class)
public class WeatherHomeBubbleLayoutTest {

    /** W12: today's bubbles show on the weather home; tapping a ready one pays it once and frees its place. */
    @Before
    public void emptyTheDialogQueue() {
        DialogQueue.empty();
    }

    @Test
    public void showsTodaysCoinBubblesAndCollectsOne() {
        // The manager is a process-wide singleton: reload it from this test's empty storage.
        WeatherCityManager.getInstance().getConcernCities();
        WeatherCityManager.getInstance().loadFocusCity();
        WeatherCityManager.getInstance().addCity(new CityModel("浦东新区", "310115"));
        // A new account has all of today's bubbles, whatever ran before.
        AccountPresenterTest.signIn(AccountPresenterTest.newPhone());
        // Today's coin tasks, as another tab loads them earlier in the session.
        CoinTasksModel old = CoinTaskManager.getInstance().getCoinTasksModel();
        CoinTaskManager.getInstance().b(8);
        Wait.until(() -> CoinTaskManager.getInstance().getCoinTasksModel() != old);
        int coins = CoinTaskManager.getInstance().getCoinTasksModel().getMyCoin().getCoins();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bubbles = activity.findViewById(R.id.layoutBubble);
        Wait.until(() -> shown(bubbles) > 0);
        View first = bubbles.getChildAt(0);
        Bubble bubble = (Bubble) first.getTag();

        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(com.selvirel.video.qkdbase.R.id.cv_close).performClick();
        assertNull(first.getTag());
        // The stand-in's task list no longer holds it, and its balance rose by the bubble's coins.
        Wait.until(() -> gone(bubble.getId()));
        assertEquals(coins + bubble.getCoin(), CoinTaskManager.getInstance().getCoinTasksModel().getMyCoin().getCoins());
    }

    /** Whether the latest task list lacks the bubble; asks for a newer list while it does not. */
    private static boolean gone(String id) {
        for (Bubble b : CoinTaskManager.getInstance().getCoinTasksModel().getBubbles()) {
            if (b.getId().equals(id)) {
                CoinTaskManager.getInstance().b(8);
                return false;
            }
        }
        return true;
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
