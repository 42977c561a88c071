package com.selvirel.video.qkdbase.ad.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;

import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.model.StartCoinTaskResponse;
import com.selvirel.test.Wait;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CoinDialogManagerTest {

    /** DialogManager is a static queue: a dialog left showing would hold back the next test's. */
    @After
    public void dismissDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private static Dialog show(MainActivity activity, CoinDialogManager.From from, CoinDialogManager.Type type, int coinAmount) {
        new CoinDialogManager.Builder().setActivity(activity).setType(type)
                .setFrom(from).setTaskId("5008").setCount(100)
                .setCoinAmount(coinAmount).setTitle(CoinDialogUtil.congratsCoinSpan(100)).build().show();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** A task's coins with "watch an ad to double": the ad has no fill, so the no-ad toast shows. */
    @Test
    public void doubleButtonWithoutAdFillTellsTheUser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = show(activity, CoinDialogManager.From.TASK_REWARD, CoinDialogManager.Type.COIN_REWARD_AD, 100);
        assertTrue(dialog.isShowing());
        TextView reward = dialog.findViewById(R.id.tv_reward);
        assertEquals("金币翻倍", reward.getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_title)).getText().toString().contains("100"));

        reward.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("出错了，请重新尝试！", ShadowToast.getTextOfLatestToast());
    }

    /** No double amount: the dialog falls back to the plain coin dialog without the ad button. */
    @Test
    public void zeroDoubleAmountShowsThePlainCoinDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = show(activity, CoinDialogManager.From.TASK_REWARD, CoinDialogManager.Type.COIN_REWARD_AD, 0);
        assertTrue(dialog.isShowing());
        assertEquals("", ((TextView) dialog.findViewById(R.id.tv_reward)).getText().toString());
    }

    private final List<UserEvent> started = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onUserEvent(UserEvent event) {
        if (event.type == 88) {
            started.add(event);
        }
    }

    /** Doubling a check-in reward first fetches the extra's token; a tap once it arrived starts the extra, which the server pays. */
    @Test
    public void checkInDoubleStartsTheTaskOnTheServer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = show(activity, CoinDialogManager.From.CHECK_IN, CoinDialogManager.Type.COIN_REWARD_AD, 100);
        EventBus.getDefault().register(this);
        View reward = dialog.findViewById(R.id.tv_reward);
        // The ad has no fill, so the user taps again; a tap before the token arrived starts nothing.
        long[] tapped = {0};
        Wait.until(() -> {
            if (started.isEmpty() && System.currentTimeMillis() - tapped[0] > 300) {
                tapped[0] = System.currentTimeMillis();
                reward.performClick();
            }
            return !started.isEmpty();
        });
        EventBus.getDefault().unregister(this);
        assertTrue(started.get(0).success);
        assertEquals("5008", started.get(0).ext);
        assertEquals(4, ((StartCoinTaskResponse) started.get(0).data).getData().getStatus());
    }
}
