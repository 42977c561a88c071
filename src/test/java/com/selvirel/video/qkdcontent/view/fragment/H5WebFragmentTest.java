/*
 * Robolectric tests that the H5 web fragment loads the address it is given, once through a router
 * route into FragmentContainerActivity and once through newInstance added to a plain activity. The
 * loaded address is read by finding the first WebView under the window's decor view and asking its
 * Robolectric shadow for the last loaded URL. loadedUrl is package-visible so the novel fragment
 * test can use it too.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norvarel.framework.router.Router;
import com.selvirel.util.DeviceUtil;
import com.selvirel.video.qkdbase.activity.FragmentContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5WebFragmentTest {

    @Test
    public void routeLoadsTheGivenPage() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The route carries the address in extra_web_url; the started intent is captured and then
        // used to build the container activity.
        Router.build("qkan://app/fragment/h5_web_fragment").with("extra_web_url", "https://h5.example/a").go(activity);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, opened).setup().get();
        // On this path the address arrives unchanged, with no query parameters added.
        assertEquals("https://h5.example/a", loadedUrl(page));
    }

    @Test
    public void newInstanceAddsTheMissingCommonParams() {
        // The host has no Android ID of its own: give the device one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        String os = DeviceUtil.getOsVersion();
        assertEquals("https://h5.example/a?dc=a1b2c3d4&os_version=" + os, shown(H5WebFragment.newInstance("https://h5.example/a")));
        // An address that already has dc keeps its value x; only os_version is added after it.
        assertEquals("https://h5.example/a?dc=x&os_version=" + os, shown(H5WebFragment.newInstance("https://h5.example/a?dc=x")));
    }

    /** Shows the fragment in an activity and returns the address its web view loaded. */
    private static String shown(H5WebFragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow creates the fragment's view at once, so the WebView exists before the search.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return loadedUrl(activity);
    }

    static String loadedUrl(Activity activity) {
        WebView web = findWebView(activity.getWindow().getDecorView());
        // Throws if no WebView was found, since findWebView then returns null.
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Depth-first search in child order; returns the first WebView found, or null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
