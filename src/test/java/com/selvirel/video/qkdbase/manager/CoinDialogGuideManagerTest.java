/*
 * Test for the coin reward from the notification-permission task. The task list is fetched first
 * and the test waits for task "5005", because the reward needs that task. The test then opens the
 * permission page for a result and hands the result back to the guide manager itself. It finally
 * waits for the coin dialog, whose title carries the amount.
 */
package com.selvirel.video.qkdbase.manager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CoinDialogGuideManagerTest {

    /** The notification-permission task opens the settings page; back with it on, its coins show. */
    @Test
    public void notificationPermissionTaskRewardsOnReturn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CoinTaskManager.getInstance().getCoinTasks(0);
        // The coin tasks load asynchronously, so the test waits until task "5005" is known before
        // the permission step uses it.
        Wait.until(() -> CoinTaskManager.getInstance().getCoinTask("5005") != null);

        CoinDialogGuideManager.getInstance().onOpenPermission(activity, 2);
        // Starting for a result is what lets the manager react to the return.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        // No settings page runs under the test, so the return is reported by calling the result
        // handler with the request code directly.
        CoinDialogGuideManager.getInstance().onPermissionActivityResult(11001);

        // The dialog appears after some asynchronous work, so the test waits until it is both
        // created and showing.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_title)).getText().toString().contains("200"));
        dialog.dismiss();
    }
}
