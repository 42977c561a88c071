/*
 * Signs in a new phone account with the check-in reminder flag stored, starts MainActivity, forces
 * a coin-task reload and waits for a new model, then shows CheckInTomorrowDialog for that model's
 * Checkin. The test walks the dialog's view tree to find the day list and the reminder Switch. It
 * drives clicks through a callback that records the tapped day and accepts only today's position.
 */
package com.selvirel.video.qkduser.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.selvirel.sdk.config.AccountSPKey;
import com.selvirel.sdk.user.model.Checkin;
import com.selvirel.sdk.user.model.DayCoin;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenterTest;
import com.selvirel.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckInTomorrowDialogTest {

    /** The more-days dialog lists the week's check-in coins with the reminder toggle; a taken day closes it. */
    @Test
    public void moreDaysDialogShowsTheWeekAndClosesOnATakenDay() {
        AccountPresenterTest.signIn(AccountPresenterTest.newPhone());
        // The Switch is asserted checked later, so the flag has to be stored before the dialog is
        // built.
        SpUtil.putBoolean(AccountSPKey.getCheckInRemindKey(), true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The previous model lets the wait tell a fresh load apart from whatever an earlier test
        // left; the comparison is by reference, so an equal but new model still counts.
        Object old = CoinTaskManager.getInstance().getCoinTasksModel();
        CoinTaskManager.getInstance().getCoinTasks(0);
        Wait.until(() -> CoinTaskManager.getInstance().getCoinTasksModel() != old);
        Checkin checkin = CoinTaskManager.getInstance().getCoinTasksModel().getCheckin();

        DayCoin[] taken = new DayCoin[1];
        // The callback's boolean decides whether the dialog closes: only today's position returns
        // true, which is why the tap on the next day leaves it showing.
        CheckInTomorrowDialog dialog = new CheckInTomorrowDialog(checkin, (c, day, position) -> {
            taken[0] = day;
            return position == checkin.getTodayPosition();
        }, null, activity, null);
        dialog.show();
        // Idling the main looper lets the RecyclerView lay out its rows before its children are
        // read by index.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView days = findDays((ViewGroup) dialog.getWindow().getDecorView());
        assertEquals(7, days.getAdapter().getItemCount());
        // getChildAt(position) matches the adapter position only because all seven rows are laid
        // out from the first; child 0 of a row holds its coin text.
        ViewGroup today = (ViewGroup) days.getChildAt(checkin.getTodayPosition());
        assertEquals(String.valueOf(checkin.getDayList().get(checkin.getTodayPosition()).getCoin()),
                ((TextView) today.getChildAt(0)).getText().toString());
        assertTrue(findSwitch((ViewGroup) days.getParent()).isChecked());

        days.getChildAt(checkin.getTodayPosition() + 1).performClick();
        assertTrue(dialog.isShowing());
        today.performClick();
        assertEquals(checkin.getDayList().get(checkin.getTodayPosition()), taken[0]);
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search that returns the first RecyclerView met in child order, or null if the
     * tree has none.
     */
    private static RecyclerView findDays(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                RecyclerView found = findDays((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Looks only at the direct children of group, not deeper, so the Switch must be a sibling of
     * the day list.
     */
    private static Switch findSwitch(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof Switch) {
                return (Switch) group.getChildAt(i);
            }
        }
        return null;
    }
}
