/*
 * Drives CoinTaskPresenter for a freshly signed-in account and checks what it tells its view. The
 * view is a dynamic proxy that records each call as an array of the method name followed by its
 * arguments. next() waits for the earliest recorded call of a name and removes it, and loadTasks()
 * reloads the list through CoinTaskManager and waits until the view has received the new model.
 * The tests cover a listed task, the daily check-in, the hourly reward and the treasure box. The
 * box's answers are read from the default EventBus through BoxEvents rather than from the view.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.model.CoinAddResponse;
import com.selvirel.sdk.user.model.TreasureBoxTasksResponse;
import com.selvirel.sdk.user.model.CoinAddModel;
import com.selvirel.sdk.user.model.CoinTask;
import com.selvirel.sdk.user.model.CoinTasksModel;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.view.ICoinTaskView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoinTaskPresenterTest {

    /** The view's calls, as "method" followed by its arguments. */
    private final List<Object[]> calls = new ArrayList<>();
    /**
     * The handler returns null for every method, so each ICoinTaskView method must return void or
     * an object type. A primitive return type would fail when null is unboxed.
     */
    private final ICoinTaskView view = (ICoinTaskView) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{ICoinTaskView.class}, (proxy, method, args) -> {
                List<Object> call = new ArrayList<>();
                call.add(method.getName());
                // A method without parameters gets a null args array, so only its name is
                // recorded.
                if (args != null) {
                    call.addAll(java.util.Arrays.asList(args));
                }
                // The scans in next() and loadTasks() take the same lock, so a call recorded from
                // another thread never changes the list while it is being iterated.
                synchronized (calls) {
                    calls.add(call.toArray());
                }
                return null;
            });
    private CoinTaskPresenter presenter;

    @Before
    public void signInAFreshAccount() {
        AccountPresenterTest.signIn(AccountPresenterTest.newPhone());
        presenter = new CoinTaskPresenter(view);
    }

    /** The view's next call of that name (waiting for it), removed from the record. */
    private Object[] next(String name) {
        // A one-element array lets the lambda pass the match out, because a lambda can only
        // capture effectively final locals.
        Object[][] found = new Object[1][];
        Wait.until(() -> {
            synchronized (calls) {
                for (Object[] call : calls) {
                    if (call[0].equals(name)) {
                        found[0] = call;
                        // Removing the match makes a second next() with the same name wait for a
                        // later call instead of returning this one again. Removing during the
                        // for-each is fine only because the loop returns at once.
                        calls.remove(call);
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /** Reloads the list as the Me tab does; waits for the list built from the new answer. */
    private CoinTasksModel loadTasks() {
        // The cached model is kept so that the wait can tell a fresh answer from the old one. The
        // comparison is by reference.
        CoinTasksModel old = CoinTaskManager.getInstance().getCoinTasksModel();
        CoinTaskManager.getInstance().getCoinTasks(0);
        // This runs after the manager's reload, as the Me tab does.
        presenter.reportTaskReward();
        Wait.until(() -> {
            CoinTasksModel now = CoinTaskManager.getInstance().getCoinTasksModel();
            synchronized (calls) {
                // The wait needs an onCoinTasksLoaded call whose first argument is the new model
                // itself (compared by ==). An earlier call that still carried the old model cannot
                // end it.
                return now != old && calls.stream().anyMatch(c -> c[0].equals("onCoinTasksLoaded") && c[1] == now);
            }
        });
        return CoinTaskManager.getInstance().getCoinTasksModel();
    }

    /** The Me tab's list shows the day's tasks; doing one pays its coins once, then it shows as done. */
    @Test
    public void aListedTaskPaysItsCoinsOnce() {
        CoinTasksModel model = loadTasks();
        int coins = model.getMyCoin().getCoins();
        // Task "5004" must be in the loaded list with status 1 before it is finished.
        CoinTask task = CoinTaskManager.getInstance().getCoinTask("5004");
        assertNotNull(task);
        assertEquals(1, task.getStatus());

        presenter.finishTask("5004");
        Object[] added = next("onCoinAddedWithMessage");
        assertEquals(task.getCoin(), ((CoinAddModel) added[1]).getCoinAdd());
        assertEquals("5004", added[2]);
        // Finishing the same task again still reports onCoinAddedWithMessage, but with 0 coins
        // rather than an error.
        presenter.finishTask("5004");
        assertEquals(0, ((CoinAddModel) next("onCoinAddedWithMessage")[1]).getCoinAdd());

        model = loadTasks();
        // For example, if the list showed 100 coins and the task pays 20, both the reloaded model
        // and the manager's total must show 120.
        assertEquals(coins + task.getCoin(), model.getMyCoin().getCoins());
        assertEquals(coins + task.getCoin(), CoinTaskManager.getInstance().getTotalCoin());
        assertTrue(CoinTaskManager.getInstance().getCoinTask("5004").isDone());
    }

    /** The day's check-in pays the first day's coins; a second one the same day is refused. */
    @Test
    public void checkInPaysOnceADay() {
        CoinTasksModel model = loadTasks();
        assertTrue(model.getCheckin().isAllowCheck());
        // Today's reward is the entry of the day list at getTodayPosition().
        int dayCoin = model.getCheckin().getDayList().get(model.getCheckin().getTodayPosition()).getCoin();

        // Check-in is called on QkdApi directly, yet its result reaches the recorded view, which
        // only the presenter holds.
        QkdApi.getTaskApi().checkIn();
        assertEquals(dayCoin, ((CoinAddModel) next("onCoinAdded")[1]).getCoinAdd());
        QkdApi.getTaskApi().checkIn();
        // A second check-in on the same day ends in onCoinTaskFailed, with the server's message as
        // its first argument.
        assertEquals("今天已经签到过了", next("onCoinTaskFailed")[1]);

        model = loadTasks();
        assertFalse(model.getCheckin().isAllowCheck());
        // A fresh account counts one consecutive day after its first check-in.
        assertEquals(1, model.getCheckin().getConsecutiveDays());
    }

    /** The hourly reward pays when its countdown is over, then the next hour's countdown runs. */
    @Test
    public void hourlyRewardPaysThenCountsDown() {
        loadTasks();
        // A fresh account starts with the hourly countdown already finished.
        assertTrue(CoinTaskManager.getInstance().getHourTaskManager().isCountDownFinished());
        // The first hourly task's numeric id is turned into a String, because finishTask takes
        // string ids.
        String hourTask = String.valueOf(CoinTaskManager.getInstance().getCoinTasksModel().getHourTasks().get(0).getTaskId());

        presenter.finishTask(hourTask);
        assertTrue(((CoinAddModel) next("onCoinAddedWithMessage")[1]).getCoinAdd() > 0);
        presenter.finishTask(hourTask);
        // Claiming again before the next hour yields onCoinErrorWithCode; its arguments are not
        // checked.
        next("onCoinErrorWithCode");

        loadTasks();
        assertFalse(CoinTaskManager.getInstance().getHourTaskManager().isCountDownFinished());
    }

    /** The task-box answers (UserEvent 125-128) as the Me tab receives them. */
    public static final class BoxEvents {
        /**
         * Holds only UserEvent types 125 to 128; other events posted on the default bus are
         * dropped.
         */
        final List<UserEvent> events = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUserEvent(UserEvent event) {
            if (event.type >= 125 && event.type <= 128) {
                events.add(event);
            }
        }

        UserEvent next(int type) {
            UserEvent[] found = new UserEvent[1];
            // The assignment inside the lambda stores the earliest event of that type; the wait
            // ends once one exists.
            Wait.until(() -> (found[0] = events.stream().filter(e -> e.type == type).findFirst().orElse(null)) != null);
            // Removing the event lets a later next(type) return a newer answer instead of this
            // one.
            events.remove(found[0]);
            return found[0];
        }
    }

    /** The box opens once its three tasks are done, pays its coins, and the next round waits for its countdown. */
    @Test
    public void treasureBoxOpensAfterItsThreeTasks() {
        BoxEvents box = new BoxEvents();
        EventBus.getDefault().register(box);
        QkdApi.getTaskApi().queryTreasureBoxTasks(true);
        // Type 125 answers queryTreasureBoxTasks. A new box starts with info status 0.
        TreasureBoxTasksResponse.Data data = ((TreasureBoxTasksResponse) box.next(125).data).getData();
        assertEquals(0, data.getInfo().getStatus());
        QkdApi.getTaskApi().openTreasureBox();
        // Opening the box before its tasks are done answers with type 128 and success false.
        assertFalse(box.next(128).success);

        QkdApi.getTaskApi().changeTreasureBoxTasks();
        List<CoinTask> tasks = ((TreasureBoxTasksResponse) box.next(126).data).getData().getTaskList();
        // Changing the tasks (answer 126) must give a list whose first task id differs from the
        // first query's.
        assertNotEquals(data.getTaskList().get(0).getTaskId(), tasks.get(0).getTaskId());
        for (CoinTask task : tasks) {
            // Each task id goes through applyInviteCode and must pay that task's coins through
            // onCoinAddedAlt.
            presenter.applyInviteCode(task.getTaskId());
            assertEquals(task.getCoin(), ((CoinAddModel) next("onCoinAddedAlt")[1]).getCoinAdd());
        }
        QkdApi.getTaskApi().openTreasureBox();
        // With all of its tasks done, the box pays the coin amount that the first query's info
        // announced.
        assertEquals(data.getInfo().getCoin(), ((CoinAddResponse) box.next(128).data).getData().getCoinAdd());

        QkdApi.getTaskApi().refreshTreasureBoxRound();
        // Right after the box is opened, refreshing the round answers with type 127 and success
        // false.
        assertFalse(box.next(127).success);
        QkdApi.getTaskApi().queryTreasureBoxTasks(true);
        TreasureBoxTasksResponse.Info info = ((TreasureBoxTasksResponse) box.next(125).data).getData().getInfo();
        // The next query shows status 2 with a positive countdown before the new round.
        assertEquals(2, info.getStatus());
        assertTrue(info.getCountDown() > 0);
        EventBus.getDefault().unregister(box);
    }
}
