package com.selvirel.video.qkdbase.ad.coin;

import com.selvirel.sdk.http.QResponse;
import com.selvirel.sdk.user.service.UserService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the token ("extra") of a task's extra (double) reward from the server; the coin dialog
 * passes it on when it starts the extra task.
 */
public class ExtraCoinManager {

    public interface OnExtraListener {
        void onExtra(String extra);
    }

    private String extra;
    private Call<QResponse<String>> call;

    public void reset() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        extra = null;
    }

    /** Starts fetching the token; getExtra returns it once it arrived. */
    public void start(String taskId) {
        fetchExtra(taskId, null);
    }

    /** Fetches the token and hands it to the listener (null when there is none). */
    public void fetchExtra(String taskId, OnExtraListener listener) {
        call = UserService.getCoinTaskExtra(taskId);
        call.enqueue(new Callback<QResponse<String>>() {
            @Override
            public void onResponse(Call<QResponse<String>> c, Response<QResponse<String>> response) {
                QResponse<String> body = response.body();
                extra = body != null && body.success() ? body.getData() : null;
                if (listener != null) {
                    listener.onExtra(extra);
                }
            }

            @Override
            public void onFailure(Call<QResponse<String>> c, Throwable t) {
                if (listener != null && !c.isCanceled()) {
                    listener.onExtra(null);
                }
            }
        });
    }

    /** The token fetched, or null while none arrived. */
    public String getExtra() {
        return extra;
    }
}
