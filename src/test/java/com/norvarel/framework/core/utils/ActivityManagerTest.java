/*
 * Uses the shared ActivityManager singleton with Robolectric activities. Because the instance
 * outlives each test, clear empties its stack afterwards, so one test's entries never reach the
 * next.
 */
package com.norvarel.framework.core.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {
    public static class RootActivity extends Activity {
    }

    private final ActivityManager manager = ActivityManager.getInstance();

    @After
    public void clear() {
        // The loop ends only when currentActivity returns null, so each popActivity call has to
        // remove the top entry.
        while (manager.currentActivity() != null) {
            manager.popActivity(manager.currentActivity().getActivity());
        }
    }

    @Test
    public void finishesAllButTheRoot() {
        Activity root = Robolectric.buildActivity(RootActivity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        Activity top = Robolectric.buildActivity(Activity.class).create().get();
        // The root is pushed with the flag set; the test then needs popAllExceptOne to keep it by
        // its class while the other two finish.
        manager.pushActivity(root, true);
        manager.pushActivity(second);
        manager.pushActivity(top);

        manager.popAllExceptOne(RootActivity.class);

        assertTrue(top.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(root.isFinishing());
        assertSame(root, manager.currentActivity().getActivity());
    }

    @Test
    public void popAllEndsOnAnEntryWithoutActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        manager.pushActivity(activity);
        // Puts an entry that wraps no activity on top, so popAllActivity meets it first. It must
        // still empty the stack and finish the real activity below.
        manager.pushActivity(manager.new StackActivity(null, false));

        manager.popAllActivity();

        assertNull(manager.currentActivity());
        assertTrue(activity.isFinishing());
    }
}
