/*
 * Starts coin-task actions through CoinTaskManager and QkdApi.userApi(), then turns UserEvent
 * replies into ICoinTaskView callbacks, matching events by type alone rather than by request id.
 * Two responses are cached: coinTasks from type 81 and extraTasks from type 90. The view receives
 * a task list only once both are present. refreshCoinTasks then merges the extra tasks into copies
 * of the green-hand and daily lists before handing them over.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.model.CoinAddResponse;
import com.selvirel.sdk.user.model.CoinTask;
import com.selvirel.sdk.user.model.CoinTasksResponse;
import com.selvirel.sdk.user.model.ExtraCoinResponse;
import com.selvirel.sdk.util.HandleActionManager;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.manager.PlayDurationManager;
import com.selvirel.video.qkdbase.presenter.ICoinTaskPresenter;
import com.selvirel.video.qkdbase.view.ICoinTaskView;
import com.selvirel.video.qkdbase.widget.timer.ReferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoinTaskPresenter extends BasePresenter<ICoinTaskView> implements ICoinTaskPresenter {

    /**
     * Last task list from a successful type 81 event; its own lists are left unmerged between
     * refreshes.
     */
    CoinTasksResponse coinTasks;
    /**
     * Last successful type 90 response; it supplies the invite-code tasks and extra daily tasks
     * that refreshCoinTasks inserts.
     */
    CoinTasksResponse extraTasks;

    public CoinTaskPresenter(ICoinTaskView view) {
        super(view);
    }

    @Override
    public void reportTaskReward() {
        // Passes 5 to the manager, then requests a fresh task list at once without waiting for the
        // report's result.
        CoinTaskManager.getInstance().reportTaskReward(5);
        loadCoinTasks();
    }

    @Override
    public void loadCoinTasks() {
        // Asks for both task groups in one call, given as a comma-separated type list.
        QkdApi.userApi().requestCoinTasksWithTypes("coin_invitecode,daily_taskplatform");
    }

    @Override
    public void applyInviteCode(String code) {
        CoinTaskManager.getInstance().applyInviteCode(code);
    }

    @Override
    public void bindInviteCode(String code) {
        CoinTaskManager.getInstance().bindInviteCode(code);
    }

    /** The answer arrives as UserEvent 84. */
    @Override
    public void finishTask(String taskId) {
        CoinTaskManager.getInstance().finishTask(taskId);
    }

    /** Claims a finished task's coins; the answer arrives as UserEvent 85. */
    @Override
    public void receiveReward(String taskId) {
        CoinTaskManager.getInstance().getCoinTaskCoin(taskId);
    }

    @Override
    public void onAccountChanged() {
        loadCoinTasks();
    }

    /**
     * Delivered on the main thread. The method returns at once when the view reference or its
     * target is gone, so the casts and view calls below assume a live view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        if (mViewRef == null || mViewRef.get() == null) {
            return;
        }
        switch (event.type) {
            case 81:
                if (event.success) {
                    // The first action stores the new list and notifies PlayDurationManager. The
                    // second merges the list and pushes it to the view, then forwards the bubbles
                    // when data is present.
                    HandleActionManager.getInstance().execute(() -> {
                        if (ReferenceUtils.checkNull(mViewRef)) {
                            return;
                        }
                        PlayDurationManager.getInstance().onCoinTasksRefreshed();
                        coinTasks = (CoinTasksResponse) event.data;
                    }, () -> {
                        refreshCoinTasks();
                        if (ReferenceUtils.checkNull(mViewRef)) {
                            return;
                        }
                        if (coinTasks.getData() != null) {
                            PlayDurationManager.getInstance().setBubbles(coinTasks.getData().getBubbles());
                        }
                    });
                } else {
                    mViewRef.get().onCoinError(event.msg);
                }
                break;
            case 82:
                if (event.success) {
                    CoinAddResponse response = (CoinAddResponse) event.data;
                    mViewRef.get().onCoinAdded(response.getData());
                } else {
                    mViewRef.get().onCoinTaskFailed(event.msg);
                }
                break;
            case 84:
                if (event.success) {
                    CoinAddResponse response = (CoinAddResponse) event.data;
                    mViewRef.get().onCoinAddedWithMessage(response.getData(), (String) event.ext);
                } else {
                    mViewRef.get().onCoinErrorWithCode(event.msg, (String) event.ext);
                }
                break;
            case 85:
                // A successful claim also triggers a task reload.
                if (event.success) {
                    CoinAddResponse response = (CoinAddResponse) event.data;
                    mViewRef.get().onCoinAddedAlt(response.getData(), (String) event.ext);
                    loadCoinTasks();
                } else {
                    mViewRef.get().onShowMessage(event.msg, (String) event.ext);
                }
                break;
            case 83:
                // Only failures of type 83 reach the view; success is ignored.
                if (!event.success) {
                    mViewRef.get().onCoinErrorWithCode(event.msg, (String) event.ext);
                }
                break;
            case 88:
                if (event.success) {
                    mViewRef.get().onTaskStart();
                }
                break;
            case 90:
                if (event.success) {
                    extraTasks = (CoinTasksResponse) event.data;
                    refreshCoinTasks();
                }
                break;
            case 110:
                if (event.success) {
                    ExtraCoinResponse coinResponse = (ExtraCoinResponse) event.data;
                    // Both the event flag and the response's own success() must hold before the
                    // view is told.
                    if (coinResponse.success()) {
                        mViewRef.get().onExtraCoinLoaded(coinResponse.getData());
                    }
                }
                break;
        }
    }

    private void refreshCoinTasks() {
        // Nothing is pushed until both responses have arrived, in whichever order they come.
        if (coinTasks == null || coinTasks.getData() == null || extraTasks == null || extraTasks.getData() == null) {
            return;
        }
        List<CoinTask> origTask = coinTasks.getData().getGreenHandTasks();
        // Works on a copy so the original list object can be put back afterwards. A null original
        // becomes an empty list, but insertSortedTasks then returns early because origTask is
        // null, so no extras are added.
        List<CoinTask> updateTasks = origTask == null ? new ArrayList<>() : new ArrayList<>(origTask);
        List<CoinTask> extraTasksList = extraTasks.getData().getInviteCodeTasks();
        if (extraTasksList != null && extraTasksList.size() > 0) {
            insertSortedTasks(updateTasks, origTask, extraTasksList);
        }
        coinTasks.getData().setGreenHandTasks(updateTasks);
        /**
         * 添加每日任务排序
         */
        List<CoinTask> origTask1 = coinTasks.getData().getDailyTasks();
        List<CoinTask> updateTasks1 = origTask1 == null ? new ArrayList<>() : new ArrayList<>(origTask1);
        List<CoinTask> extraTasksList1 = extraTasks.getData().getExtraDailyTask();
        if (extraTasksList1 != null && extraTasksList1.size() > 0) {
            insertSortedTasks(updateTasks1, origTask1, extraTasksList1);
        }
        coinTasks.getData().setDailyTasks(updateTasks1);
        // The view gets the merged lists, which are swapped out right after. A later refresh, for
        // example after another type 90 event, therefore starts from the originals and does not
        // insert the extra tasks a second time.
        if (!ReferenceUtils.checkNull(mViewRef)) {
            mViewRef.get().onCoinTasksLoaded(coinTasks.getData());
        }
        // restore the original lists once the view has received the merged ones
        coinTasks.getData().setGreenHandTasks(origTask);
        coinTasks.getData().setDailyTasks(origTask1);
    }

    /**
     * Inserts each extra task into processedTasks. A sortBelowTaskId of "0" puts it at the front.
     * Otherwise it goes right after the original task with that id, at its current index in
     * processedTasks plus one. If no task has that id, it is appended. Example: originals
     * [A, B, C] with extra X below B gives index 2, so the result is [A, B, X, C].
     */
    private static void insertSortedTasks(List<CoinTask> processedTasks, List<CoinTask> origTask, List<CoinTask> extraTasksList) {
        if (processedTasks == null || origTask == null || extraTasksList == null) {
            return;
        }
        for (CoinTask coinTask : extraTasksList) {
            int positionSize = processedTasks.size();
            if (!"0".equals(coinTask.getSortBelowTaskId())) {
                for (int j = 0; j < origTask.size(); j++) {
                    CoinTask curTask = origTask.get(j);
                    // While the originals are scanned up to and including the match, any folded
                    // task marks the extra task folded too. With no match, one folded original
                    // anywhere folds it. A sortBelowTaskId of "0" skips this check.
                    if (curTask.isFold()) {
                        coinTask.setIsFold(1);
                    }
                    if (curTask.getTaskId().equals(coinTask.getSortBelowTaskId())) {
                        // Uses the task's position in processedTasks, which shifts as earlier
                        // extras are inserted. Two extras, X then Y, both below B in [A, B, C]
                        // give [A, B, Y, X, C].
                        positionSize = processedTasks.indexOf(curTask) + 1;
                        break;
                    }
                }
            } else {
                positionSize = 0;
            }
            processedTasks.add(positionSize, coinTask);
        }
    }
}
