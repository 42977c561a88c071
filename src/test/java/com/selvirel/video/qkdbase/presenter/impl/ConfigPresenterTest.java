package com.selvirel.video.qkdbase.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.view.IConfigView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigPresenterTest {

    private static class View implements IConfigView {
        volatile Object coldStart;
        volatile Object heart;
        volatile List<?> adMenus;
        volatile Object dynamicConfig;

        @Override
        public void getColdStartSuccess(Object coldStart) {
            this.coldStart = coldStart;
        }

        @Override
        public void getColdStartFailed(int code, String message) {
        }

        @Override
        public void getHeartSuccess(Object heart) {
            this.heart = heart;
        }

        @Override
        public void getDynaminConfigSuccess(Object dynamicConfig) {
            this.dynamicConfig = dynamicConfig;
        }

        @Override
        public void getAdMenusSuccess(List<?> adMenus) {
            this.adMenus = adMenus;
        }
    }

    /** The main screen asks for the cold-start config; its A/B flags and texts are then kept. */
    @Test
    public void appStartFetchesColdStartConfigAndAbFlags() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Wait.until(() -> ColdStartManager.getInstance().isColdStartDone());
        assertEquals("登录领取新人红包", ColdStartCacheManager.getInstance().getConfig().getStrLoginTitleDefault());
        assertEquals("天气", AbTestManager.getInstance().getTitleText());
        assertEquals(30, ColdStartCacheManager.getInstance().getTimerTipsConfig().getUnloginTimerduration());
    }

    /**
     * Heartbeat, dynamic config and ad menus answer the view; a heartbeat sent before the
     * cold-start reply drops that reply.
     */
    @Test
    public void heartbeatAnswersAndSupersedesAPendingColdStart() throws InterruptedException {
        View view = new View();
        ConfigPresenter presenter = new ConfigPresenter(view);
        presenter.requestColdStart(null, null, null, null, null);
        presenter.requestHeart();
        presenter.requestAdMenus();
        presenter.requestDynamicConfig();
        Wait.until(() -> view.heart != null && view.adMenus != null && view.dynamicConfig != null);
        Thread.sleep(300);
        assertNull(view.coldStart);

        presenter.requestColdStart(null, null, null, null, null);
        Wait.until(() -> view.coldStart != null);
        assertNotNull(view.coldStart);
        presenter.onDestroy();
    }
}
