/*
 * Receives the results of getting and completing a timer task: a model on success, or an error
 * code and message on failure.
 */
package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.social.model.CompleteTimerTaskModel;
import com.selvirel.sdk.social.model.GetTimerTaskModel;

/**
 * Receives the timer task's server answers.
 */
public interface ITimerTaskView {

    void onGetTimerTaskSuccess(GetTimerTaskModel model);

    void onGetTimerTaskFailed(int errCode, String msg);

    void onCompleteTimerTaskSuccess(CompleteTimerTaskModel model);

    void onCompleteTimerFailed(int errCode, String msg);
}
