/*
 * Tests for the route to WebActivity. The route's intent is taken from the shadow of the starting
 * activity and used to build WebActivity. The test then checks that the web fragment in the
 * content frame loaded the URL from the extra. The second test shows that an intent with no URL
 * makes the activity finish at once.
 */
package com.selvirel.video.qkdbase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.norvarel.framework.router.Router;
import com.norvarel.qukan.web.fragment.QkdWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void routeOpensTheUrlInTheWebFragment() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The URL goes in under "extra_web_url", and that is what the page later loads.
        Router.build("qkan://app/web_activity").with("extra_web_url", "https://web.example/c").go(activity);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        // The web fragment is found by the content container's id, which is where WebActivity
        // places it.
        QkdWebFragment fragment = (QkdWebFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        WebView web = find(fragment.getView());
        assertEquals("https://web.example/c", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void finishesWithoutUrl() {
        // An empty Intent carries no URL, and setup() already finds the activity finishing.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, new Intent()).setup().get();
        assertTrue(page.isFinishing());
    }

    /**
     * Depth-first search of the view tree that returns the first WebView, or null.
     */
    private static WebView find(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
