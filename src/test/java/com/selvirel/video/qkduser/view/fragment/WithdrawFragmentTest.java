/*
 * Resolves the withdraw route through the Router and checks that it targets WithdrawActivity. It
 * then builds that activity from the resolved Intent and expects setup to throw a
 * StringIndexOutOfBoundsException from inside WithdrawFragment.
 */
package com.selvirel.video.qkduser.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.norvarel.framework.router.Router;
import com.selvirel.video.qkduser.view.activity.WithdrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WithdrawFragmentTest {

    /**
     * withdraw_laotie opens WithdrawActivity with WithdrawFragment, which stops while building
     * its ticker: the ticker's text colour is a blanked literal (Color.parseColor("") at
     * WithdrawFragment:1439, setupTextSwitcher from initView).
     */
    @Test
    public void withdrawPageStopsAtTheBlankedTickerColour() {
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric, go only records the Intent, and getNextStartedActivity pops it, so
        // the activity is built from exactly what the route produced, including the from extra.
        Router.build("qkan://app/withdraw_laotie").with("from", "0").go(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WithdrawActivity.class.getName(), intent.getComponent().getClassName());

        RuntimeException crash = assertThrows(StringIndexOutOfBoundsException.class,
                () -> Robolectric.buildActivity(WithdrawActivity.class, intent).setup());
        // Matching on the class-name prefix also accepts inner and anonymous classes of
        // WithdrawFragment, such as a posted runnable, as long as the frame is the expected one.
        assertTrue(Arrays.stream(crash.getStackTrace()).anyMatch(
                e -> e.getClassName().startsWith(WithdrawFragment.class.getName()) && e.getLineNumber() == 1439));
    }
}
