/*
 * Robolectric tests of AppUtil. Fake packages are installed into the shadow PackageManager to
 * check the enabled test and the non-system package list. The channel falls back to "-1" when the
 * apk has none. The screen counts as active only with MainActivity resumed and the keyguard out of
 * restricted input mode.
 */
package com.selvirel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.selvirel.video.qkdbase.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Installs a fake package whose ApplicationInfo carries the given flags and enabled state, the
     * two fields the checks below vary.
     */
    private void install(String name, int flags, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        info.applicationInfo.enabled = enabled;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void tellsInstalledAndEnabledPackages() {
        install("com.example.user", 0, true);
        install("com.example.off", 0, false);
        // FLAG_SYSTEM marks the package that must be left out of the non-system list.
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM, true);

        assertTrue(AppUtil.isPackageEnabled(app, "com.example.user"));
        assertFalse(AppUtil.isPackageEnabled(app, "com.example.off"));
        // A package that was never installed must count as not enabled rather than throw.
        assertFalse(AppUtil.isPackageEnabled(app, "com.example.missing"));

        List<String> names = new ArrayList<>();
        for (PackageInfo info : AppUtil.getInstalledNonSystemPackages(app)) {
            names.add(info.packageName);
        }
        assertTrue(names.contains("com.example.user"));
        assertFalse(names.contains("com.example.system"));
    }

    @Test
    public void channelWithoutOneInTheApkIsTheDefault() {
        assertEquals("-1", AppUtil.getChannel(app));
    }

    @Test
    public void screenIsActiveOnlyWithTheAppInFrontAndUnlocked() {
        // Setting up MainActivity brings the app to the front for the first check.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppUtil.isScreenUnlockedAndActive(app));

        // The shadow keyguard reports a locked screen through restricted input mode; with it on,
        // the same check must fail.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        assertFalse(AppUtil.isScreenUnlockedAndActive(app));
    }
}
