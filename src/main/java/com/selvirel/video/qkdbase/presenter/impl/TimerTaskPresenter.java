/*
 * Sends the timer task's get and complete requests through UserService with Retrofit's
 * asynchronous enqueue. Each reply becomes exactly one success or failure call on the view given
 * at construction. Both requests follow the same pattern, and the presenter holds no state besides
 * the view.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import com.selvirel.sdk.http.QResponse;
import com.selvirel.sdk.social.model.CompleteTimerTaskModel;
import com.selvirel.sdk.social.model.GetTimerTaskModel;
import com.selvirel.sdk.user.model.TimerTaskRequestParams;
import com.selvirel.sdk.user.service.UserService;
import com.selvirel.video.qkdbase.presenter.ITimerTaskPresenter;
import com.selvirel.video.qkdbase.view.ITimerTaskView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server for the watch-to-earn timer task and completes it; the view hears the results.
 */
public class TimerTaskPresenter implements ITimerTaskPresenter {

    private final ITimerTaskView view;

    public TimerTaskPresenter(ITimerTaskView view) {
        this.view = view;
    }

    @Override
    public void getTimerTask(TimerTaskRequestParams params) {
        UserService.getTimerTask(params).enqueue(new Callback<QResponse<GetTimerTaskModel>>() {
            @Override
            public void onResponse(Call<QResponse<GetTimerTaskModel>> call, Response<QResponse<GetTimerTaskModel>> response) {
                QResponse<GetTimerTaskModel> body = response.body();
                // Success needs all three: a parsed body, its success flag and non-null data, so a
                // successful reply without data counts as a failure.
                if (body != null && body.success() && body.getData() != null) {
                    view.onGetTimerTaskSuccess(body.getData());
                } else {
                    // Code and message come from the body when one was parsed, otherwise from the
                    // HTTP response. For example, an HTTP 500 with no parseable body reports 500
                    // and the HTTP status message.
                    view.onGetTimerTaskFailed(body != null ? body.getCode() : response.code(),
                            body != null ? body.getMessage() : response.message());
                }
            }

            @Override
            public void onFailure(Call<QResponse<GetTimerTaskModel>> call, Throwable t) {
                // Transport errors reach the view with code -1 and the exception's message, which
                // may be null.
                view.onGetTimerTaskFailed(-1, t.getMessage());
            }
        });
    }

    @Override
    public void completeTimerTask(TimerTaskRequestParams params) {
        UserService.completeTimerTask(params).enqueue(new Callback<QResponse<CompleteTimerTaskModel>>() {
            @Override
            public void onResponse(Call<QResponse<CompleteTimerTaskModel>> call, Response<QResponse<CompleteTimerTaskModel>> response) {
                QResponse<CompleteTimerTaskModel> body = response.body();
                // Same rule as getTimerTask: body, success flag and data must all be present.
                // Otherwise the code and message fall back from the body to the HTTP response, and
                // -1 marks a transport failure.
                if (body != null && body.success() && body.getData() != null) {
                    view.onCompleteTimerTaskSuccess(body.getData());
                } else {
                    view.onCompleteTimerFailed(body != null ? body.getCode() : response.code(),
                            body != null ? body.getMessage() : response.message());
                }
            }

            @Override
            public void onFailure(Call<QResponse<CompleteTimerTaskModel>> call, Throwable t) {
                view.onCompleteTimerFailed(-1, t.getMessage());
            }
        });
    }
}
