package com.selvirel.video.qkdbase.presenter;

import com.selvirel.sdk.user.model.TimerTaskRequestParams;

/**
 * Server side of the watch-to-earn timer: fetch the next timer task, complete the current one.
 */
public interface ITimerTaskPresenter {

    void getTimerTask(TimerTaskRequestParams params);

    void completeTimerTask(TimerTaskRequestParams params);
}
