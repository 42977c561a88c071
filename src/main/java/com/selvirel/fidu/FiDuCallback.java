package com.selvirel.fidu;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Callbacks of one FiDu download. onSuccess gets the finished response (its body already saved).
 */
public abstract class FiDuCallback {

    public abstract void onProgress(int progress);

    public abstract void onFailure(Request request, Exception e);

    public abstract void onSuccess(Response response);
}
