/*
 * Start-up tests run against the manifest's QkdApplication. They cover the router table and launch
 * event from onCreate, the init stages on the pool, and MainActivity reaching RESUMED with its
 * five bottom tabs and the weather home fragment. Other tests check that home deep links select
 * the matching tab and that EventBus has two subscriber indexes. The last checks that Fresco's
 * bitmap memory cache is emptied on a moderate trim or low memory but kept on a background trim.
 */
package com.selvirel.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.norvarel.framework.router.Router;
import com.norvarel.platform.datatracker.DataTracker;
import com.selvirel.test.Wait;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.video.music.view.fragment.MusicFragment;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.weather.view.fragment.WeatherFutureFragment;
import com.selvirel.video.weather.view.fragment.WeatherHomeFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import statistic.report.CmdManager;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsIntoMainActivityWithItsTabs() {
        Application application = RuntimeEnvironment.getApplication();
        // The manifest's application class; the checks below depend on its onCreate having run.
        assertTrue(application instanceof QkdApplication);
        // the end of QkdApplicationLike.onCreate: router tables loaded, launch time reported
        assertTrue(Router.build("qkan://app/fragment/weather_fragment_more").getFragment(application) instanceof WeatherFutureFragment);
        boolean launchReported = false;
        for (Map<String, Object> event : DataTracker.get().getPostedEvents()) {
            // The launch report is the event with cmd CMD_2061 and action "0".
            // Integer.valueOf(...).equals matches only when the tracker holds cmd as an Integer.
            launchReported |= Integer.valueOf(CmdManager.CMD_2061).equals(event.get("cmd")) && "0".equals(event.get("action"));
        }
        assertTrue(launchReported);
        // the init stages started at the end of onCreate run on the pool
        Wait.until(() -> AppInitializeHelper.getInstance().isInitialized());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertTrue(activity.getWindow().getDecorView().isShown());
        // Visible texts are collected once. Each tab must show either its unselected or its
        // selected label, since the current tab shows the selected one.
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        for (BottomTabType tab : new BottomTabType[]{BottomTabType.WEATHER_HOME, BottomTabType.WEATHER_FUTURE,
                BottomTabType.WEATHER_AQI, BottomTabType.VIDEO, BottomTabType.TASK}) {
            assertTrue(tab.unSelectText, texts.contains(tab.unSelectText) || texts.contains(tab.selectText));
        }
        assertEquals(BottomTabType.WEATHER_HOME, activity.getCurrentTab());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(com.selvirel.util.R.id.main_fragment_container) instanceof WeatherHomeFragment);
    }

    @Test
    public void homeRoutesSelectTheirTab() {
        // The route in the intent's data chooses the starting tab.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().setData(Uri.parse("qkan://app/main_video"))).setup();
        assertEquals(BottomTabType.VIDEO, controller.get().getCurrentTab());

        // newIntent delivers a later route to the running activity.
        controller.newIntent(new Intent().setData(Uri.parse("qkan://app/main_person")));
        assertEquals(BottomTabType.TASK, controller.get().getCurrentTab());

        controller.newIntent(new Intent().setData(Uri.parse("qkan://app/main")));
        // The plain main route leaves the tab that is already current, TASK, unchanged.
        assertEquals(BottomTabType.TASK, controller.get().getCurrentTab());
    }

    @Test
    public void eventBusLooksSubscribersUpInTheIndexes() {
        // Gets the application so its start-up has run before the default bus is inspected.
        RuntimeEnvironment.getApplication();
        // The index count is read from EventBus's toString; on failure the whole string is shown
        // as the message.
        assertTrue(EventBus.getDefault().toString(), EventBus.getDefault().toString().contains("indexCount=2"));
        // the index's methods are resolved on the class: both weather-home handlers exist
        assertEquals(2, new EvIndexWeather().getSubscriberInfo(WeatherHomeFragment.class).getSubscriberMethods().length);
        assertTrue(new EvIndexMusic().getSubscriberInfo(MusicFragment.class).getSubscriberMethods().length > 0);
    }

    @Test
    public void freesImageMemoryOnLowMemoryAndModerateTrim() {
        Application application = RuntimeEnvironment.getApplication();
        MemoryCache<CacheKey, CloseableImage> cache = ImagePipelineFactory.getInstance().getBitmapMemoryCache();
        CacheKey key = new SimpleCacheKey("picture");
        cacheBitmap(cache, key);
        // TRIM_MEMORY_BACKGROUND is a lower level than moderate, so the bitmap must stay cached.
        application.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        assertTrue(cache.contains(key));
        application.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
        assertFalse(cache.contains(key));

        cacheBitmap(cache, key);
        application.onLowMemory();
        assertFalse(cache.contains(key));
    }

    /**
     * Caches a 4×4 bitmap under the key. cache.cache returns a reference of its own, which is
     * closed at once, and the local one is closed too, so no client holds the entry and a trim can
     * evict it.
     */
    private static void cacheBitmap(MemoryCache<CacheKey, CloseableImage> cache, CacheKey key) {
        CloseableReference<CloseableImage> image = CloseableReference.of(new CloseableStaticBitmap(
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), SimpleBitmapReleaser.getInstance(),
                ImmutableQualityInfo.FULL_QUALITY, 0));
        CloseableReference.closeSafely(cache.cache(key, image));
        image.close();
        assertTrue(cache.contains(key));
    }

    /**
     * Collects texts of visible TextViews depth-first. A hidden view's whole subtree is skipped,
     * so labels on gone tabs or pages are not counted.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
