/*
 * Starts MainActivity, waits until ColdStartManager reports the cold start done, and then checks
 * three values kept from the fetched config. These are the default login title in
 * ColdStartCacheManager, the A/B title text in AbTestManager, and an unlogged timer duration of
 * 30.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import static org.junit.Assert.assertEquals;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.config.ColdStartManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigPresenterTest {

    /** The main screen asks for the cold-start config; its A/B flags and texts are then kept. */
    @Test
    public void appStartFetchesColdStartConfigAndAbFlags() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The config arrives asynchronously, so the assertions read it only after the done flag is
        // set.
        Wait.until(() -> ColdStartManager.getInstance().isColdStartDone());
        assertEquals("登录领取新人红包", ColdStartCacheManager.getInstance().getConfig().getStrLoginTitleDefault());
        assertEquals("天气", AbTestManager.getInstance().getTitleText());
        assertEquals(30, ColdStartCacheManager.getInstance().getTimerTipsConfig().getUnloginTimerduration());
    }
}
