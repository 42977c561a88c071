package com.selvirel.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.selvirel.sdk.event.LocalEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs actions in order on the main thread, one queue for the whole app.
 */
public class HandleActionManager {

    private static volatile HandleActionManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** One step of a sequence given to execute. */
    public interface Action {
        void run();
    }

    public static HandleActionManager getInstance() {
        if (instance == null) {
            synchronized (HandleActionManager.class) {
                if (instance == null) {
                    instance = new HandleActionManager();
                }
            }
        }
        return instance;
    }

    /** Queues the actions; they run one after the other, in the given order. */
    public void execute(final Action... actions) {
        handler.post(() -> {
            for (Action action : actions) {
                if (action != null) {
                    action.run();
                }
            }
        });
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postAction(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /** Hands an action code (with its data) to whoever handles it, as a LocalEvent of that type. */
    public void handleAction(int action, Object data, Object ext) {
        EventBus.getDefault().post(new LocalEvent().type(action).data(data).ext(ext));
    }
}
