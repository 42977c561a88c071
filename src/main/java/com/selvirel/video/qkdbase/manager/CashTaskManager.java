/*
 * Relays coin-task results to the registered listeners on the main thread. refreshTasks and
 * addCoin hand their work to CoinTaskManager, and the server's answers come back as UserEvents
 * that onUserEvent filters by type, ext and success. The singleton registers on the default
 * EventBus when first built and never unregisters, so events posted before the first getInstance
 * call are missed. Listeners sit in a copy-on-write list, so one may remove itself while being
 * called.
 */
package com.selvirel.video.qkdbase.manager;

import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.model.CoinAddModel;
import com.selvirel.sdk.user.model.CoinAddResponse;
import com.selvirel.sdk.user.model.CoinTasksModel;
import com.selvirel.sdk.user.model.CoinTasksResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cash check-in on the weather home: hands its listeners each new coin task list (UserEvent
 * 81) and the check-in's answer (UserEvent 82, ext "checkin").
 */
public class CashTaskManager {

    public interface CashTaskListener {
        void onCoinTasks(CoinTasksModel coinTasksModel);

        void onCoinAdded(CoinAddModel coinAddModel);

        void onCheckInFailed(String message);
    }

    private static volatile CashTaskManager instance;

    private final List<CashTaskListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Double-checked locking on the volatile field; the first call also subscribes the instance to
     * the bus.
     */
    public static CashTaskManager getInstance() {
        if (instance == null) {
            synchronized (CashTaskManager.class) {
                if (instance == null) {
                    instance = new CashTaskManager();
                }
            }
        }
        return instance;
    }

    private CashTaskManager() {
        EventBus.getDefault().register(this);
    }

    public void addListener(CashTaskListener listener) {
        // Adding the same listener twice keeps a single entry, so it is called once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CashTaskListener listener) {
        listeners.remove(listener);
    }

    /** Asks for the task list again; it arrives through onCoinTasks. */
    public void refreshTasks() {
        // The from value 0 is passed on; CoinTaskManager may hold this request until a pending
        // bubble finish is answered.
        CoinTaskManager.getInstance().getCoinTasks(0);
    }

    public void addCoin(int coin) {
        // Only raises CoinTaskManager's local coin counter, with no server call; that counter is
        // reset to 0 when the next task list arrives.
        CoinTaskManager.getInstance().addCoin(coin);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so listeners may update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        // Of the coin awards (82), only the check-in's is this manager's: bubbles are answered as 82 too.
        if (event.type == 82 && !"checkin".equals(event.ext)) {
            return;
        }
        // Only a failed check-in (82 with ext "checkin") reaches listeners; a failed task list
        // (81) or any other type is dropped silently.
        if (!event.success) {
            if (event.type == 82) {
                for (CashTaskListener listener : listeners) {
                    listener.onCheckInFailed(event.msg);
                }
            }
            return;
        }
        // The instanceof checks also skip successful events of other types, or whose data is not
        // the expected response.
        if (event.type == 81 && event.data instanceof CoinTasksResponse) {
            CoinTasksModel model = ((CoinTasksResponse) event.data).getData();
            for (CashTaskListener listener : listeners) {
                listener.onCoinTasks(model);
            }
        } else if (event.type == 82 && event.data instanceof CoinAddResponse) {
            CoinAddModel model = ((CoinAddResponse) event.data).getData();
            for (CashTaskListener listener : listeners) {
                listener.onCoinAdded(model);
            }
        }
    }
}
