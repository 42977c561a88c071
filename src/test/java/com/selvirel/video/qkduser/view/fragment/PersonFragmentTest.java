package com.selvirel.video.qkduser.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {

    /**
     * main_person opens the Me tab's page, which builds its header and task list and then
     * stops at a blanked literal: the sign-in button's colours (Color.parseColor("") at
     * PersonFragment:483, in a runnable posted from initView) or, when the task list is already
     * loaded, the check-in tip's colour (PersonFragment:2076, updateCheckIn from onResume).
     */
    @Test
    public void meTabStopsAtTheBlankedSignInButtonColours() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().setData(Uri.parse("qkan://app/main_person")));
        RuntimeException crash = assertThrows(StringIndexOutOfBoundsException.class, controller::setup);
        assertTrue(Arrays.toString(crash.getStackTrace()), Arrays.stream(crash.getStackTrace()).anyMatch(
                e -> e.getClassName().startsWith(PersonFragment.class.getName())
                        && (e.getLineNumber() == 483 || e.getLineNumber() == 2076)));

        MainActivity activity = controller.get();
        assertEquals(BottomTabType.TASK, activity.getCurrentTab());
        Fragment page = activity.getSupportFragmentManager().findFragmentById(com.selvirel.util.R.id.main_fragment_container);
        assertTrue(page instanceof PersonFragment);
        assertNotNull(page.getView());
    }
}
