/*
 * Declares the coin task requests: loading the list, finishing a task and claiming its reward by
 * id, applying and binding invite codes, reporting rewards, and a hook for account changes.
 */
package com.selvirel.video.qkdbase.presenter;

import com.selvirel.video.qkdbase.load.IBasePresenter;

/**
 * The coin task list and its actions.
 */
public interface ICoinTaskPresenter extends IBasePresenter {

    void reportTaskReward();

    void loadCoinTasks();

    void applyInviteCode(String code);

    void bindInviteCode(String code);

    void finishTask(String taskId);

    void receiveReward(String taskId);

    void onAccountChanged();
}
