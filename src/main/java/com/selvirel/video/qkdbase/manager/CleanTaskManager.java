package com.selvirel.video.qkdbase.manager;

import android.util.SparseArray;

import com.selvirel.sdk.user.model.CleanCoinBubble;
import com.selvirel.sdk.user.model.CleanTasksModel;
import com.selvirel.sdk.user.service.UserService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clean tasks (speed up, save power, cool the CPU, clean junk / videos) and their coin bubbles:
 * keeps the server's clean task model, one countdown per bubble (1-based tag) and tells its
 * listeners when the model changes.
 */
public class CleanTaskManager {

    /** Clean task ids. */
    private static final String[] CLEAN_TASKS = {"9020", "9021", "9022", "9023", "9024", "9027", "9031", "9032", "9034", "9036"};

    private static volatile CleanTaskManager instance;

    public interface OnCleanTaskListener {
        void onTasksUpdated(CleanTasksModel model);
    }

    private final List<OnCleanTaskListener> listeners = new CopyOnWriteArrayList<>();
    private final SparseArray<CleanCoinBubbleManager> bubbleManagers = new SparseArray<>();
    private volatile CleanTasksModel cleanTasksModel;
    private volatile boolean running;

    public static CleanTaskManager getInstance() {
        if (instance == null) {
            synchronized (CleanTaskManager.class) {
                if (instance == null) {
                    instance = new CleanTaskManager();
                }
            }
        }
        return instance;
    }

    public static boolean isCleanTask(String taskId) {
        for (String id : CLEAN_TASKS) {
            if (id.equals(taskId)) {
                return true;
            }
        }
        return false;
    }

    public boolean isRunning() {
        return running;
    }

    /** Starts the clean tasks: loads them and their bubble countdowns. */
    public void start() {
        running = true;
        refreshTasks();
    }

    public void addListener(OnCleanTaskListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnCleanTaskListener listener) {
        listeners.remove(listener);
    }

    public CleanTasksModel getCleanTasksModel() {
        return cleanTasksModel;
    }

    /** The countdown of the bubble with this 1-based tag (created on first use). */
    public synchronized CleanCoinBubbleManager getBubbleManager(int tag) {
        CleanCoinBubbleManager manager = bubbleManagers.get(tag);
        if (manager == null) {
            manager = new CleanCoinBubbleManager();
            bubbleManagers.put(tag, manager);
        }
        return manager;
    }

    /** The bubble with this 1-based tag, or null. */
    public CleanCoinBubble getCoinBubble(int tag) {
        CleanTasksModel model = cleanTasksModel;
        if (model == null || model.getCoinBubbles() == null) {
            return null;
        }
        List<CleanCoinBubble> bubbles = model.getCoinBubbles();
        return tag >= 1 && tag <= bubbles.size() ? bubbles.get(tag - 1) : null;
    }

    /** Loads the clean tasks from the server, restarts the bubble countdowns, tells listeners. */
    public void refreshTasks() {
        UserService.getCleanTasks().enqueue(new Callback<CleanTasksModel>() {
            @Override
            public void onResponse(Call<CleanTasksModel> call, Response<CleanTasksModel> response) {
                CleanTasksModel model = response.body();
                if (model == null) {
                    return;
                }
                cleanTasksModel = model;
                List<CleanCoinBubble> bubbles = model.getCoinBubbles();
                if (bubbles != null) {
                    for (int i = 0; i < bubbles.size(); i++) {
                        getBubbleManager(i + 1).start(bubbles.get(i).getRemainTime() * 1000L);
                    }
                }
                for (OnCleanTaskListener listener : listeners) {
                    listener.onTasksUpdated(model);
                }
            }

            @Override
            public void onFailure(Call<CleanTasksModel> call, Throwable t) {
            }
        });
    }

    /** Finishes a clean bubble's task (the coin task of that id), then reloads the clean tasks. */
    public void finishTask(String taskId) {
        CoinTaskManager.getInstance().finishTask(taskId);
        refreshTasks();
    }

    /** The speed-up page can always run; no cooldown is kept in this build. */
    public boolean canSpeedUp() {
        return true;
    }

    public boolean canSavePower() {
        return true;
    }

    public boolean canCoolCpu() {
        return true;
    }

    public boolean canCleanVideo() {
        return true;
    }
}
