/*
 * Tests for the dialog that intercepts leaving the app. Each test shows the dialog through
 * DialogManager on a fresh MainActivity and taps one of its two buttons. Continue must close the
 * dialog and leave the activity running. Exit must finish the activity.
 */
package com.selvirel.video.qkdbase.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitInterceptDialogTest {

    /** Without an exit ad the divider is hidden; "continue" closes the dialog and keeps the app. */
    @Test
    public void continueKeepsTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExitInterceptDialog dialog = new ExitInterceptDialog(activity);
        // Going through DialogManager instead of calling show() directly puts the dialog through
        // the same path the app uses.
        DialogManager.showDialog(activity, dialog);
        assertTrue(dialog.isShowing());
        // INVISIBLE, not GONE, leaves the hidden divider's space in the layout.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.line1).getVisibility());
        dialog.findViewById(R.id.tvContinue).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    /** "exit" finishes every activity on the app's activity stack. */
    @Test
    public void exitFinishesTheStackedActivities() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExitInterceptDialog dialog = new ExitInterceptDialog(activity);
        DialogManager.showDialog(activity, dialog);
        dialog.findViewById(R.id.tvExit).performClick();
        assertTrue(activity.isFinishing());
        // Dismissing the dialog ensures it is not left showing over the finishing activity.
        dialog.dismiss();
    }
}
