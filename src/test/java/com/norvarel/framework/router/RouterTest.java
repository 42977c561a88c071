/*
 * Starts routes from the application context and reads back the Intent that Robolectric recorded.
 * open then builds the target activity from that intent to check what it shows. The tests cover a
 * web URL passed as an extra, a fragment route shown in FragmentContainerActivity, the login
 * redirect and its bypass, and the flags added to home routes.
 */
package com.norvarel.framework.router;

import static com.selvirel.test.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.video.qkdbase.activity.FragmentContainerActivity;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.activity.WebActivity;
import com.selvirel.video.weather.view.activity.ConcernedCitiesActivity;
import com.selvirel.video.weather.view.fragment.WeatherAqiFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only the intent from
     * its own route.
     */
    private Intent go(IRouter router) {
        router.go(app);
        return shadowOf(app).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // The activity class comes from the intent's component name; the cast is unchecked because
        // the caller picks T.
        Class<T> clazz = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, so its views exist
        // before the checks.
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    @Test
    public void webRouteOpensThePageWithItsUrl() throws Exception {
        String url = "http://127.0.0.1:18080/h5/help.html";
        Intent intent = go(Router.build("qkan://app/web_activity").with(WebActivity.EXTRA_WEB_URL, url));
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        WebView webView = find(open(intent).getWindow().getDecorView(), WebView.class);
        assertNotNull(webView);
        // The shadow WebView only records the URL it was asked to load, so nothing is fetched.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void fragmentRouteShowsInTheContainer() throws Exception {
        Intent intent = go(Router.build("qkan://app/fragment/weather_fragment_aqi"));
        assertEquals(FragmentContainerActivity.class.getName(), intent.getComponent().getClassName());

        FragmentContainerActivity activity = open(intent);
        // The routed fragment is expected directly in the content container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof WeatherAqiFragment);
    }

    @Test
    public void loginInterceptorStopsTheCityScreenWhileSignedOutUnlessSkipped() {
        UserModel user = AccountUtil.getInstance().getUserModel();
        // Clearing the saved user makes the app look signed out; the finally block restores the
        // original user.
        AccountUtil.getInstance().saveUserModel(null);
        try {
            Intent intent = go(Router.build("qkan://app/weather_activity_concernedcities"));
            // The class is given by name because the login screen is not imported here.
            assertEquals("com.selvirel.video.qkduser.view.activity.LoginActivity", intent.getComponent().getClassName());

            // The same route with interceptors skipped reaches the city screen while signed out.
            intent = go(Router.build("qkan://app/weather_activity_concernedcities").skipInterceptors());
            assertEquals(ConcernedCitiesActivity.class.getName(), intent.getComponent().getClassName());
        } finally {
            AccountUtil.getInstance().saveUserModel(user);
        }
    }

    @Test
    public void homeRoutesReturnToTheRunningHome() {
        Intent intent = go(Router.build("qkan://app/main_video"));
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // The mask keeps only the two flags, so the check passes only when both are set.
        assertEquals(flags, intent.getFlags() & flags);

        intent = go(Router.build("qkan://app/main_video").skipInterceptors());
        // Without interceptors at least one flag is missing, which shows that an interceptor adds
        // them.
        assertNotEquals(flags, intent.getFlags() & flags);
    }
}
