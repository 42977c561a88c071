/*
 * Shows the new-user red wallet dialog built from the newbie task of the coin task list, once for
 * a guest and once signed in. The guest case checks the slogan and that tapping the content calls
 * loginClick. The signed-in case signs in through LoginActivity, lets the dialog run on its own
 * until the task reaches status 4, and then checks that the amount shows. NAME_ASCENDING makes the
 * guest method run first.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.CoinTask;
import com.selvirel.sdk.user.model.CoinTasksModel;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkduser.view.activity.LoginActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The guest case runs first: the signed-in case claims the red wallet, which the server then no longer lists. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewBieRedWalletDialogTest {

    /** A guest sees the new-user red wallet from the task list; opening it asks for a sign-in. */
    @Test
    public void guestOpeningTheRedWalletIsAskedToSignIn() {
        AccountUtil.getInstance().saveUserModel(null); // a guest, whatever an earlier test signed in
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cached model is kept so that the wait ends only after a new model replaces it,
        // compared by reference.
        CoinTasksModel before = CoinTaskManager.getInstance().getCoinTasksModel();
        CoinTaskManager.getInstance().getCoinTasks(0);
        Wait.until(() -> CoinTaskManager.getInstance().getCoinTasksModel() != before);
        // A guest's list must include the newbie task, or the dialog gets null.
        CoinTask task = CoinTaskManager.getInstance().getCoinTasksModel().getNewBieTask();

        boolean[] login = new boolean[1];
        NewBieRedWalletDialog dialog = new NewBieRedWalletDialog(activity, task, "test");
        dialog.setConfirmListener(new NewBieRedWalletDialog.OnItemClickListener() {
            @Override
            public void loginClick() {
                login[0] = true;
            }

            @Override
            public void closeClick() {
            }
        });
        dialog.show();
        // Running the work posted by show() lets the dialog's views settle before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(task.getSlogan(), ((TextView) dialog.findViewById(R.id.tv_coin)).getText().toString());

        // A guest tapping the open area must reach loginClick on the listener, which the flag
        // records.
        dialog.findViewById(R.id.layout_content_open).performClick();
        assertTrue(login[0]);
        dialog.dismiss();
    }

    /** Signed in, the red wallet starts by itself after 3 s, finishes its task and opens with the claimed coins. */
    @Test
    public void signedInRedWalletFinishesItsTaskAndOpensWithItsCoins() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        // The last child of the login screen's content root is clicked, and the test expects this
        // child to be the control that signs in.
        root.getChildAt(root.getChildCount() - 1).performClick();
        Wait.until(() -> AccountUtil.getInstance().isLogin());
        // The finally block signs out again, so later tests start as a guest even if an assertion
        // fails here.
        try {
            CoinTasksModel before = CoinTaskManager.getInstance().getCoinTasksModel();
            CoinTaskManager.getInstance().getCoinTasks(0);
            Wait.until(() -> CoinTaskManager.getInstance().getCoinTasksModel() != before);
            CoinTask task = CoinTaskManager.getInstance().getCoinTasksModel().getNewBieTask();
            NewBieRedWalletDialog dialog = new NewBieRedWalletDialog(activity, task, "test");
            dialog.show();
            // Advancing 4 s passes the dialog's 3 s start delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            // The wait reads the same task object that was handed to the dialog, so the finished
            // task's status must change on that object.
            Wait.until(() -> task.getStatus() == 4);
            // The amount shows in coins, or in yuan when an extra-coin offer is on.
            assertFalse(((TextView) dialog.findViewById(R.id.tv_my_coin)).getText().toString().isEmpty());
            // The coin area must be visible once the task is done.
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_content_my_coin).getVisibility());
            dialog.dismiss();
        } finally {
            AccountUtil.getInstance().saveUserModel(null);
        }
    }
}
