/*
 * A Robolectric test that a signed-in user sees the day's coin bubbles and that collecting one
 * pays it and brings up the next. It starts MainActivity, forces a fresh coin task load, and gives
 * the four returned bubbles to a CoinBubbleManager that has three standalone bubble views. The
 * test's finish listener reports the bubble task, which is what raises the total. The test then
 * taps the first bubble, closes the dialog that opens, waits for the payment, and checks that the
 * first view shows the fourth bubble.
 */
package com.selvirel.video.qkduser.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selvirel.sdk.user.model.Bubble;
import com.selvirel.sdk.user.model.CoinTasksModel;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenterTest;
import com.selvirel.video.qkduser.widget.CoinBubbleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoinBubbleManagerTest {

    /**
     * Makes a bubble view that is not attached to the activity and gives it one of the layout's
     * bubble ids.
     */
    private static CoinBubbleView bubbleView(MainActivity activity, int id) {
        CoinBubbleView view = new CoinBubbleView(activity);
        view.setId(id);
        return view;
    }

    /**
     * The bubble's coin amount is the text of its first child.
     */
    private static String coinOf(CoinBubbleView view) {
        return ((TextView) view.getChildAt(0)).getText().toString();
    }

    /** The day's bubbles show with their coins; collecting one pays it (as the Me tab reports it) and the next takes its place. */
    @Test
    public void collectingABubblePaysItAndShowsTheNext() {
        AccountPresenterTest.signIn(AccountPresenterTest.newPhone());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taken before the reload, so the wait below notices when a new model object replaces it.
        CoinTasksModel old = CoinTaskManager.getInstance().getCoinTasksModel();
        CoinTaskManager.getInstance().getCoinTasks(0);
        Wait.until(() -> CoinTaskManager.getInstance().getCoinTasksModel() != old);
        List<Bubble> bubbles = CoinTaskManager.getInstance().getCoinTasksModel().getBubbles();
        // Four bubbles for three views: the fourth is held back until a slot frees.
        assertEquals(4, bubbles.size());

        CoinBubbleView first = bubbleView(activity, R.id.ll_bubble_1);
        CoinBubbleView second = bubbleView(activity, R.id.ll_bubble_2);
        CoinBubbleView third = bubbleView(activity, R.id.ll_bubble_3);
        CoinBubbleManager manager = new CoinBubbleManager();
        manager.setCoinBubbleViews(activity, first, second, third);
        manager.setOnBubbleTaskListener(new OnBubbleTaskListener() {
            @Override
            public void onStartShowBubble() {
            }

            @Override
            public void onAllBubbleTaskDone() {
            }

            @Override
            public void onFinish(boolean isH5Task, int coin, Bubble bubble) {
                // Reporting the task here is what pays the bubble; without it the total below
                // never rises.
                CoinTaskManager.getInstance().reportBubbleTask(bubble.getTaskId(), bubble.getTaskKey(), bubble.getId(), 1);
            }
        });
        manager.updateBubbles(bubbles, true);
        assertEquals(View.VISIBLE, third.getVisibility());
        assertEquals(String.valueOf(bubbles.get(0).getCoin()), coinOf(first));
        assertEquals("领金币", first.getTipsText());

        // Balance before the tap; after the dialog closes it should grow by exactly the first
        // bubble's coin.
        int coins = CoinTaskManager.getInstance().getTotalCoin();
        first.performClick();
        // Lets the click's posted work run so the reward dialog is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cv_close).performClick();
        Wait.until(() -> CoinTaskManager.getInstance().getTotalCoin() == coins + bubbles.get(0).getCoin());
        // The freed first slot now holds the fourth bubble, the one not shown before.
        assertEquals(String.valueOf(bubbles.get(3).getCoin()), coinOf(first));
    }
}
