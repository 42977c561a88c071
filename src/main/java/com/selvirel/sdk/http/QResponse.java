package com.selvirel.sdk.http;

import com.selvirel.sdk.Response;

/**
 * A reply whose payload is in "data": {"code": 0, "message": "...", "data": {...}}.
 */
public class QResponse<T> extends Response {

    protected T data;

    public T getData() {
        return data;
    }
}
