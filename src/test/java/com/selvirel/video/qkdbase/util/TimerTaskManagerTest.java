/*
 * As a guest, starts MainActivity and waits for the cold start, then starts the task timer for
 * video "v001". It advances the main looper's clock and reads the timer badge: halfway after 15 s,
 * the lap's coins after 30 s, and detached once the timer is dismissed.
 */
package com.selvirel.video.qkdbase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.db.VideoTimerModelEntity;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.widget.timer.TimerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimerTaskManagerTest {

    /** A guest watching a video sees the timer badge fill for a lap and then the lap's coins. */
    @Test
    public void guestTimerCountsALapAndShowsItsCoins() {
        AccountUtil.getInstance().saveUserModel(null); // a guest, whatever an earlier test signed in
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until(() -> ColdStartManager.getInstance().isColdStartDone());
        VideoTimerModelEntity video = new VideoTimerModelEntity.Build().setVideoId("v001").setVideoType(1).build();
        TimerTaskManager.getInstance().startTaskTimer(activity, video);
        // Running the posted work attaches the badge before it is looked up and checked.
        shadowOf(Looper.getMainLooper()).idle();

        TextView badge = (TextView) TimerManager.getInstance().getmCurrentTimerCore().getTimerView();
        assertTrue(badge.isShown());
        // 50% after 15 s implies a 30 s lap, so the next 15 s complete it and the badge switches
        // to the coin text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("50%", badge.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("+20", badge.getText().toString());

        // After dismissTaskTimer(activity, false) the badge must no longer have a parent.
        TimerTaskManager.getInstance().dismissTaskTimer(activity, false);
        assertTrue(badge.getParent() == null);
    }
}
