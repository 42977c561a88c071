/*
 * Robolectric tests for the novel web fragment. Through the router the given address loads
 * unchanged. newInstance instead builds the reader address from the device's Android ID and the
 * app version code. Both tests read what was loaded with H5WebFragmentTest.loadedUrl.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.norvarel.framework.router.Router;
import com.selvirel.util.AppUtil;
import com.selvirel.video.qkdbase.activity.FragmentContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NovelWebFragmentTest {

    @Test
    public void routeLoadsTheGivenPage() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The route name differs from the H5 one, but the address still travels in extra_web_url.
        Router.build("qkan://app/fragment/novel_fragment").with("extra_web_url", "https://novel.example/b").go(activity);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, opened).setup().get();
        assertEquals("https://novel.example/b", H5WebFragmentTest.loadedUrl(page));
    }

    @Test
    public void newInstanceLoadsTheReaderWithDeviceAndTripledVersion() {
        // The host has no Android ID of its own: give the device one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow makes the WebView exist before the loaded address is read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, NovelWebFragment.newInstance()).commitNow();
        // Parsing lets the test check the path and each parameter on its own, whatever the host
        // and parameter order.
        Uri loaded = Uri.parse(H5WebFragmentTest.loadedUrl(activity));
        assertEquals("/novel_reader/index.html", loaded.getPath());
        assertEquals("a1b2c3d4", loaded.getQueryParameter("dc"));
        // v is three times the version code, e.g. version code 12 gives "36".
        assertEquals(String.valueOf(AppUtil.getVersionCode() * 3), loaded.getQueryParameter("v"));
    }
}
