package com.selvirel.sdk.network;

/**
 * The answer to a request, posted on EventBus.getDefault(). type names the request kind,
 * requestId the EMRequest, data the parsed reply (or null), ext what the request handed along,
 * code and msg the server's code and message.
 */
public class BaseNetworkEvent {

    public int type;
    public int requestId;
    public boolean success;
    public Object data;
    public Object ext;
    public int code;
    public String msg;

    protected boolean cache;

    /** True when data comes from the local cache instead of the network. */
    public boolean isCache() {
        return cache;
    }
}
