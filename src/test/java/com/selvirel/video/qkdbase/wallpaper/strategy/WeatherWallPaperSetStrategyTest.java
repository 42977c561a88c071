/*
 * Fakes a device that supports live wallpapers and resolves the change-live-wallpaper action, then
 * clears the stored last offer time. A first MainActivity fetches the cold-start config, which
 * turns the A/B switch on. A second MainActivity must then start the system preview for result,
 * naming WeatherWallPaperService as the component. Afterwards the strategy must report that no new
 * offer is due.
 */
package com.selvirel.video.qkdbase.wallpaper.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.test.Wait;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.weather.wallpaper.WeatherWallPaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WeatherWallPaperSetStrategyTest {

    @Test
    public void theWeatherHomeOffersTheWallpaperOncePerCycleAndOpensItsSystemPreview() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // A device with live wallpapers and the system's preview screen.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
        // This resolver registers an activity for ACTION_CHANGE_LIVE_WALLPAPER with the shadow
        // package manager.
        ResolveInfo preview = new ResolveInfo();
        preview.activityInfo = new ActivityInfo();
        preview.activityInfo.packageName = "com.android.wallpaper.livepicker";
        preview.activityInfo.name = "LiveWallpaperChange";
        shadowOf(pm).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER), preview);
        // With no stored last set time, the cycle starts fresh and the offer is due.
        SpUtil.remove(WeatherWallPaperSetStrategy.KEY_LAST_SET_TIME);
        // The first start fetches the cold-start config, whose A/B switch enables the offer.
        Robolectric.buildActivity(MainActivity.class).setup();
        Wait.until(() -> AbTestManager.getInstance().isWeatherWallPaperEnabled());

        // Only this second activity is checked; the first one served to fetch the config.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Other activities started for result are skipped. If none matches, started ends as null
        // and the test fails on the next line.
        while (started != null && !WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER.equals(started.intent.getAction())) {
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(4056, started.requestCode);
        // The extra names the live wallpaper component that the system preview should show.
        ComponentName service = started.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(WeatherWallPaperService.class.getName(), service.getClassName());
        // Within the cycle (days from the A/B config) it is not offered again.
        assertFalse(new WeatherWallPaperSetStrategy().shouldSetWallPaper());
    }
}
