/*
 * Tests for the CPC ad pool and the ad video view. The first test sets a one-slot ad config, asks
 * the pool to preload the detail-end ad and runs the main looper. It then checks that the callback
 * named the slot and that nothing was cached. The second test drives an AdVideoView and records
 * each callback from its player listener in order, so the checks can tell which events reached the
 * listener.
 */
package com.selvirel.video.qkdbase.ad.cpc.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.iclicash.advlib.trdparty.components.TrdPlayerView;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.video.AdVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CpcAdPoolManager2Test {

    /** A configured slot is requested from the ad SDK; without fill the preload ends with no ad. */
    @Test
    public void preloadWithoutFillEndsAndServesNoAd() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // the cold start's (empty) ad config must not overwrite the one set here
        Wait.until(() -> ColdStartManager.getInstance().isColdStartDone());
        // The config enables VIDEO_END_DETAIL with a single slot, so the preload has one slot to
        // ask the ad SDK for.
        AdManager2.getInstance().applyAdConfig("{\"VIDEO_END_DETAIL\":{\"adUseable\":true,\"adList\":[{\"slotId\":\"7001\"}]}}");
        // The callback writes into a one-element array because the lambda can only capture
        // effectively final locals.
        AdConstants.AdPlot[] done = new AdConstants.AdPlot[1];
        CpcAdPoolManager2.getInstance().preloadVideoDetailEnd(plot -> done[0] = plot);
        // Ten seconds of looper time let the request and its callback run to their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(AdConstants.AdPlot.VIDEO_END_DETAIL, done[0]);
        assertNull(CpcAdPoolManager2.getInstance().getCachedAd(AdConstants.AdPlot.VIDEO_END_DETAIL));
        // Setting an empty config again keeps this slot from affecting later tests in the same
        // process.
        AdManager2.getInstance().applyAdConfig("{}");
    }

    /** The ad SDK drives the ad video view: start and stop reach its listener, stop keeps the place. */
    @Test
    public void adVideoViewTellsTheSdkOfStartAndStop() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdVideoView view = new AdVideoView(activity);
        List<String> events = new ArrayList<>();
        view.setTrdPlayerViewEventListener(new TrdPlayerView.TrdPlayerViewEventListener() {
            @Override
            public void onStartsPlayback(TrdPlayerView v, Bundle bundle) {
                events.add("start");
            }

            @Override
            public void onStopPlayback(TrdPlayerView v, Bundle bundle) {
                events.add("stop");
            }

            @Override
            public void onMediaRenderingStart(TrdPlayerView v, Bundle bundle) {
                events.add("render");
            }

            @Override
            public void onCompletePlayback(TrdPlayerView v, Bundle bundle) {
                events.add("complete");
            }

            @Override
            public void onErrorPlayback(TrdPlayerView v, String errorCode, Bundle bundle) {
                events.add("error " + errorCode);
            }
        });
        view.startPlayback();
        // With no video path set, starting playback sends nothing to the listener.
        assertTrue(events.isEmpty());
        // The path points at a server on the local machine, port 18080, used by the test.
        view.setVideoPath("http://127.0.0.1:18080/video/ad.mp4");
        view.startPlayback();
        // The start callback is posted, so the looper must idle before the first event is seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("start", events.get(0));
        view.stopPlayback();
        assertTrue(events.contains("stop"));
        assertFalse(view.isPlaying());
        assertNotNull(view.getChildAt(0));
    }
}
