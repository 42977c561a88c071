package com.selvirel.sdk;

/**
 * Envelope of every server reply: {"code": 0, "message": "..."}; code 0 means success.
 */
public class Response {

    protected int code = -1;
    protected String message;

    public boolean success() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", message=" + message + "}";
    }
}
