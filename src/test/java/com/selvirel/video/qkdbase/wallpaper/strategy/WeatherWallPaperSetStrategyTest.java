package com.selvirel.video.qkdbase.wallpaper.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.gson.JsonObject;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.SpUtil;
import com.selvirel.video.weather.wallpaper.WeatherWallPaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WeatherWallPaperSetStrategyTest {

    @Test
    public void offersTheWeatherWallpaperOncePerCycleAndOpensItsSystemPreview() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageManager pm = activity.getPackageManager();
        // A device with live wallpapers and the system's preview screen.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
        ResolveInfo preview = new ResolveInfo();
        preview.activityInfo = new ActivityInfo();
        preview.activityInfo.packageName = "com.android.wallpaper.livepicker";
        preview.activityInfo.name = "LiveWallpaperChange";
        shadowOf(pm).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER), preview);
        // The backend stand-in does not serve this A/B switch; it is merged as the cold start does.
        JsonObject flags = new JsonObject();
        flags.addProperty("weatherWallPaperEnabled", true);
        AbTestManager.getInstance().update(flags);
        SpUtil.remove(WeatherWallPaperSetStrategy.KEY_LAST_SET_TIME);

        WeatherWallPaperSetStrategy strategy = new WeatherWallPaperSetStrategy();
        assertTrue(strategy.shouldSetWallPaper());
        assertTrue(strategy.setWallPaper(activity, 1));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.getAction());
        assertEquals(4056, started.requestCode);
        ComponentName service = started.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(WeatherWallPaperService.class.getName(), service.getClassName());
        // Within the cycle (days from the A/B config) it is not offered again.
        assertFalse(new WeatherWallPaperSetStrategy().shouldSetWallPaper());
    }
}
