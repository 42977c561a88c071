/*
 * Test for the float that offers an ad-free period during playback. A config is parsed from JSON
 * and passed to showFloat, which shows the layout with the period filled into its tip. A tap with
 * no reward-ad slot configured starts no ad-free period. The float hides itself once its close
 * time has passed on the looper's clock.
 */
package com.selvirel.video.qkdbase.manager.removead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvirel.sdk.config.model.VideoPlayRemoveAdConfig;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayRemoveAdLayoutTest {

    /**
     * The float offers the ad-free minutes; without a reward-ad slot a tap starts no ad-free
     * period, and the float closes by itself after its time.
     */
    @Test
    public void floatOffersTheAdFreePeriodAndClosesByItself() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // removeAdDuration 30 fills the %s of floatTips, giving the expected title.
        // floatCloseDuration 10 matches the ten seconds idled below.
        VideoPlayRemoveAdConfig config = new Gson().fromJson("{\"enable\":true,\"intervalDuration\":600,"
                + "\"removeAdDuration\":30,\"floatShowCount\":3,\"floatCloseDuration\":10,"
                + "\"floatTips\":\"看视频免广告%s分钟\"}", VideoPlayRemoveAdConfig.class);
        VideoPlayRemoveAdLayout layout = new VideoPlayRemoveAdLayout(activity);
        // Starting from GONE means the VISIBLE check proves showFloat made the layout visible.
        layout.setVisibility(View.GONE);
        layout.showFloat(config);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals("看视频免广告30分钟", ((TextView) layout.findViewById(R.id.tv_remove_ad_title)).getText().toString());

        layout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RemoveAdManager.getInstance().isRemoveAdActive());
        // The float stays visible after the tap; only its timer hides it.
        assertEquals(View.VISIBLE, layout.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, layout.getVisibility());
    }
}
