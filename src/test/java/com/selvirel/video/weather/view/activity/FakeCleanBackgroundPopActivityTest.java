/*
 * Installs one extra package, opens the clean page through its route and steps the main looper
 * clock through the page's timed stages. These are a scan over installed packages up to 100%, a
 * clean after the button tap, a deep-clean offer, and a finish screen whose button ends the
 * activity.
 */
package com.selvirel.video.weather.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.video.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FakeCleanBackgroundPopActivityTest {

    @Test
    public void scansInstalledAppsCleansAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo music = new PackageInfo();
        music.packageName = "com.example.music";
        // Gives the installed-apps list a known entry so the scan has a package name to show.
        shadowOf(app.getPackageManager()).installPackage(music);
        Router.build("qkan://app/fake_clean_activity_background_pop").go(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        FakeCleanBackgroundPopActivity activity = Robolectric.buildActivity(FakeCleanBackgroundPopActivity.class, intent)
                .setup().get();

        // Scan progress runs as delayed main-looper work, so the clock is advanced 3.1 s instead
        // of waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("扫描中：100%", ((TextView) activity.findViewById(R.id.scan_junk_text_view)).getText().toString());
        String scanned = ((TextView) activity.findViewById(R.id.tip_junk_scan)).getText().toString();
        // Any installed package name is accepted, so the check does not depend on the order in
        // which the scan walks them.
        assertTrue(scanned, scanned.startsWith("正在扫描：")
                && app.getPackageManager().getInstalledApplications(0).stream()
                .anyMatch(a -> scanned.equals("正在扫描：" + a.packageName)));
        TextView clean = activity.findViewById(R.id.remove_junk_text_view);
        assertTrue(clean.getText().toString().startsWith("一键清理"));

        clean.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.deep_clean_junk_layout).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.removed_junk_text_view)).getText().toString().startsWith("成功清理"));
        // "Deep clean" sits behind a reward ad; the ad stand-in has no fill, so the page finishes.
        activity.findViewById(R.id.deep_clean_junk_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clean_finish_layout).getVisibility());
        activity.findViewById(R.id.clean_finish_btn).performClick();
        // isFinishing is already true right after the click with no idling, so the click handler
        // itself calls finish.
        assertTrue(activity.isFinishing());
    }
}
