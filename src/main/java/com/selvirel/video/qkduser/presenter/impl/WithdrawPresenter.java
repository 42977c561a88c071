/*
 * Backs the withdraw page with a Retrofit service built once per presenter by HttpConnector.
 * loadPageInfo sends three page requests tagged with a fresh load id. Each PageCallback stores its
 * data and counts itself off in pending, and the last success hands all three models to the view
 * together. refreshBindInfo uses the same counting for a single request. withdraw and exchange
 * post form fields and report straight to the view. onGoLogin subscribes to the default EventBus
 * until the next login event arrives.
 */
package com.selvirel.video.qkduser.presenter.impl;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.http.QResponse;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.user.model.WithdrawBindModel;
import com.selvirel.sdk.user.model.WithdrawModel;
import com.selvirel.sdk.user.model.WithdrawPayIndexModel;
import com.selvirel.sdk.user.model.WithdrawSkuResponse;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkduser.presenter.IWithdrawPresenter;
import com.selvirel.video.qkduser.view.WithdrawViewWrapper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Loads the withdraw page from the backend (binding, pay index and goods, requested together and
 * handed to the page once all three are in), withdraws and exchanges. Answers reach the page only
 * while it is alive.
 */
public class WithdrawPresenter implements IWithdrawPresenter {

    /**
     * The backend's withdraw endpoints.
     */
    interface WithdrawService {
        @GET("withdraw/bind_info")
        Call<QResponse<WithdrawBindModel>> bindInfo();

        @GET("withdraw/pay_index")
        Call<QResponse<WithdrawPayIndexModel>> payIndex();

        /**
         * Unlike the other two page calls, the goods answer is not wrapped in QResponse, so the
         * whole body is stored as-is.
         */
        @GET("withdraw/sku_list")
        Call<WithdrawSkuResponse> skuList();

        /**
         * FormUrlEncoded with FieldMap sends each map entry as a form field of the POST body.
         */
        @FormUrlEncoded
        @POST("withdraw/submit")
        Call<QResponse<WithdrawModel>> withdraw(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("withdraw/exchange")
        Call<Response> exchange(@FieldMap Map<String, String> fields);
    }

    private final WithdrawViewWrapper view;
    private final WithdrawService service;

    /**
     * These hold the latest successful page answers and survive a later failed load, so the
     * getters may return data from an earlier load, or null if none has arrived yet.
     */
    private WithdrawBindModel bindModel;
    private WithdrawPayIndexModel payIndexModel;
    private WithdrawSkuResponse skuResponse;
    /**
     * Counts the page requests still out; a newer load restarts the count, and answers of an
     * older load are dropped.
     */
    private int pending;
    /**
     * Incremented by each load and captured by its callbacks; callbacks whose id no longer matches
     * return before touching pending. Example: loadPageInfo takes id 1, then refreshBindInfo takes
     * id 2, so late answers of load 1 are dropped.
     */
    private int loadId;
    /**
     * Keeps onPageInfoFailed to at most once per load and blocks the success call once any request
     * of that load has failed.
     */
    private boolean loadFailed;
    /**
     * Set by onGoLogin and cleared by the first login event, so only one login is forwarded per
     * sign-in trip.
     */
    private boolean waitingLogin;

    public WithdrawPresenter(WithdrawViewWrapper view) {
        this.view = view;
        this.service = HttpConnector.create(WithdrawService.class);
    }

    @Override
    public void loadPageInfo() {
        // The id is taken before enqueueing so every callback below captures the new value.
        final int id = ++loadId;
        // Must equal the number of requests enqueued below, or the success call fires early or
        // never.
        pending = 3;
        loadFailed = false;
        service.bindInfo().enqueue(new PageCallback<QResponse<WithdrawBindModel>>(id) {
            @Override
            void onData(QResponse<WithdrawBindModel> body) {
                bindModel = body.getData();
            }
        });
        service.payIndex().enqueue(new PageCallback<QResponse<WithdrawPayIndexModel>>(id) {
            @Override
            void onData(QResponse<WithdrawPayIndexModel> body) {
                payIndexModel = body.getData();
            }
        });
        service.skuList().enqueue(new PageCallback<WithdrawSkuResponse>(id) {
            @Override
            void onData(WithdrawSkuResponse body) {
                skuResponse = body;
            }
        });
    }

    /**
     * Reloads only the binding and shows the page again with it.
     */
    @Override
    public void refreshBindInfo() {
        final int id = ++loadId;
        // One request only; on success the page is shown with the new binding plus the pay index
        // and goods kept from an earlier load, which are null if no full load has succeeded.
        pending = 1;
        loadFailed = false;
        service.bindInfo().enqueue(new PageCallback<QResponse<WithdrawBindModel>>(id) {
            @Override
            void onData(QResponse<WithdrawBindModel> body) {
                bindModel = body.getData();
            }
        });
    }

    @Override
    public void withdraw(String skuId) {
        Map<String, String> fields = new HashMap<>();
        fields.put("sku_id", skuId);
        // Not tied to loadId, so overlapping withdraw calls each report their own answer.
        service.withdraw(fields).enqueue(new Callback<QResponse<WithdrawModel>>() {
            @Override
            public void onResponse(Call<QResponse<WithdrawModel>> call, retrofit2.Response<QResponse<WithdrawModel>> response) {
                if (!view.isAlive()) {
                    return;
                }
                QResponse<WithdrawModel> body = response.body();
                // Success needs an HTTP 2xx status, a parsed body and body.success(); anything
                // else is reported as a failure.
                if (response.isSuccessful() && body != null && body.success()) {
                    view.doWithdrawSuccess(body.getData());
                } else {
                    view.doWithdrawFailed(messageOf(response, body), codeOf(response, body));
                }
            }

            @Override
            public void onFailure(Call<QResponse<WithdrawModel>> call, Throwable t) {
                if (view.isAlive()) {
                    // A transport failure has no server code, so -1 is passed along with the
                    // throwable's message.
                    view.doWithdrawFailed(t == null ? null : t.getMessage(), -1);
                }
            }
        });
    }

    @Override
    public void exchange(String actId, Map<String, String> params, boolean normal) {
        Map<String, String> fields = new HashMap<>();
        // Caller params go in first, so act_id and normal below overwrite same-named keys.
        // Example: params {act_id=a} with actId b sends act_id=b.
        if (params != null) {
            fields.putAll(params);
        }
        fields.put("act_id", actId);
        fields.put("normal", normal ? "1" : "0");
        service.exchange(fields).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                if (!view.isAlive()) {
                    return;
                }
                Response body = response.body();
                if (response.isSuccessful() && body != null && body.success()) {
                    view.doExchangeSuccess();
                } else {
                    view.doExchangeFailed(messageOf(response, body), codeOf(response, body));
                }
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                if (view.isAlive()) {
                    view.doExchangeFailed(t == null ? null : t.getMessage(), -1);
                }
            }
        });
    }

    @Override
    public void onGoLogin() {
        waitingLogin = true;
        // EventBus throws if the same subscriber registers twice, so repeated onGoLogin calls only
        // register once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * After the page sent the user to sign in, a login (type 0) tells the page once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // Events of any other type, or events arriving when no sign-in trip is pending, are
        // ignored and the subscription stays.
        if (!waitingLogin || event.type != 0) {
            return;
        }
        waitingLogin = false;
        // Unregistered at once so later logins do not reach this presenter.
        EventBus.getDefault().unregister(this);
        if (view.isAlive()) {
            view.loginSuccess();
        }
    }

    @Override
    public WithdrawBindModel getBindModel() {
        return bindModel;
    }

    @Override
    public WithdrawPayIndexModel getPayIndexModel() {
        return payIndexModel;
    }

    /**
     * Prefers the server's message from the parsed body and falls back to the HTTP reason phrase
     * when the body did not parse.
     */
    private static String messageOf(retrofit2.Response<?> response, Response body) {
        return body != null ? body.getMessage() : response.message();
    }

    /**
     * Same preference for the code: the body's code if present, else the HTTP status.
     */
    private static int codeOf(retrofit2.Response<?> response, Response body) {
        return body != null ? body.getCode() : response.code();
    }

    /**
     * One of the page requests: stores its data, and the last one in shows the page (or the
     * failure, when any of them failed).
     */
    private abstract class PageCallback<T extends Response> implements Callback<T> {

        private final int id;

        PageCallback(int id) {
            this.id = id;
        }

        abstract void onData(T body);

        @Override
        public void onResponse(Call<T> call, retrofit2.Response<T> response) {
            if (id != loadId) {
                return;
            }
            T body = response.body();
            if (response.isSuccessful() && body != null && body.success()) {
                // Data is stored before done runs, so the last request to finish finds all models
                // set when it shows the page.
                onData(body);
                done(true, null, 0);
            } else {
                done(false, messageOf(response, body), codeOf(response, body));
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (id != loadId) {
                return;
            }
            // Timeouts and connection errors count against the load like server failures, with
            // code -1.
            done(false, t == null ? null : t.getMessage(), -1);
        }

        private void done(boolean ok, String failMessage, int failCode) {
            if (!ok) {
                // Only the first failure of a load reaches the view; loadFailed is set even if the
                // view is gone, so the success call stays blocked.
                if (!loadFailed && view.isAlive()) {
                    view.onPageInfoFailed(failMessage, failCode);
                }
                loadFailed = true;
            }
            // pending is decremented on failures too, so it still reaches zero. Example: three
            // requests, the second fails: the failure is shown, pending goes 3 to 0, and
            // loadFailed suppresses onPageInfoSuccess.
            if (--pending == 0 && !loadFailed && view.isAlive()) {
                view.onPageInfoSuccess(bindModel, payIndexModel, skuResponse);
            }
        }
    }
}
