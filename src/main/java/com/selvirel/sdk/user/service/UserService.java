package com.selvirel.sdk.user.service;

import com.selvirel.sdk.http.QResponse;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.social.model.CompleteTimerTaskModel;
import com.selvirel.sdk.social.model.GetTimerTaskModel;
import com.selvirel.sdk.user.model.CleanTasksModel;
import com.selvirel.sdk.user.model.CoinAddResponse;
import com.selvirel.sdk.user.model.CoinTasksResponse;
import com.selvirel.sdk.user.model.ExtraCoinResponse;
import com.selvirel.sdk.user.model.StartCoinTaskResponse;
import com.selvirel.sdk.user.model.TimerTaskRequestParams;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Coin-task endpoints of the backend. Each method returns a Retrofit call that the caller
 * enqueues.
 */
public class UserService {

    interface Api {
        @GET("user/coin_tasks")
        Call<CoinTasksResponse> getCoinTasks(@Query("from") int from);

        @FormUrlEncoded
        @POST("user/coin_task/start")
        Call<StartCoinTaskResponse> startCoinTask(@Field("task_id") String taskId, @Field("extra_id") String extraId,
                                                  @Field("extra") String extra);

        @FormUrlEncoded
        @POST("user/coin_task/finish")
        Call<CoinAddResponse> finishCoinTask(@Field("task_id") String taskId);

        @FormUrlEncoded
        @POST("user/coin_task/coin")
        Call<CoinAddResponse> getCoinTaskCoin(@Field("task_id") String taskId);

        @FormUrlEncoded
        @POST("user/invite_code")
        Call<CoinAddResponse> bindInviteCode(@Field("code") String code);

        @GET("user/coin_task/extra")
        Call<QResponse<String>> getCoinTaskExtra(@Query("task_id") String taskId);

        @GET("user/extra_coin")
        Call<ExtraCoinResponse> getExtraCoin(@Query("type") int type);

        @FormUrlEncoded
        @POST("user/bubble/finish")
        Call<CoinAddResponse> finishBubbleTask(@Field("task_id") String taskId, @Field("task_key") String taskKey,
                                               @Field("bubble_id") String bubbleId);

        @GET("user/clean_tasks")
        Call<CleanTasksModel> getCleanTasks();

        @FormUrlEncoded
        @POST("user/timer_task/get")
        Call<QResponse<GetTimerTaskModel>> getTimerTask(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("user/timer_task/complete")
        Call<QResponse<CompleteTimerTaskModel>> completeTimerTask(@FieldMap Map<String, String> fields);
    }

    private static Api api() {
        return HttpConnector.create(Api.class);
    }

    /** The task list; from tells where the request comes from. */
    public static Call<CoinTasksResponse> getCoinTasks(int from) {
        return api().getCoinTasks(from);
    }

    /** Starts a task; extraId and extra name its extra (double) part and may be null. */
    public static Call<StartCoinTaskResponse> startCoinTask(String taskId, String extraId, String extra) {
        return api().startCoinTask(taskId, extraId, extra);
    }

    public static Call<CoinAddResponse> finishCoinTask(String taskId) {
        return api().finishCoinTask(taskId);
    }

    /** Claims the coins of a finished task. */
    public static Call<CoinAddResponse> getCoinTaskCoin(String taskId) {
        return api().getCoinTaskCoin(taskId);
    }

    public static Call<CoinAddResponse> bindInviteCode(String code) {
        return api().bindInviteCode(code);
    }

    /** The token of a task's extra (double) reward, passed on when the extra task starts. */
    public static Call<QResponse<String>> getCoinTaskExtra(String taskId) {
        return api().getCoinTaskExtra(taskId);
    }

    public static Call<ExtraCoinResponse> getExtraCoin(int type) {
        return api().getExtraCoin(type);
    }

    public static Call<CoinAddResponse> finishBubbleTask(String taskId, String taskKey, String bubbleId) {
        return api().finishBubbleTask(taskId, taskKey, bubbleId);
    }

    public static Call<CleanTasksModel> getCleanTasks() {
        return api().getCleanTasks();
    }

    /** Reports the watch-timer progress and gets the current timer task. */
    public static Call<QResponse<GetTimerTaskModel>> getTimerTask(TimerTaskRequestParams params) {
        return api().getTimerTask(params.toMap());
    }

    /** Completes the timer task; the reply holds the coins and the next task. */
    public static Call<QResponse<CompleteTimerTaskModel>> completeTimerTask(TimerTaskRequestParams params) {
        return api().completeTimerTask(params.toMap());
    }
}
