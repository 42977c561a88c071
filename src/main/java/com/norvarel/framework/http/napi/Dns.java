package com.norvarel.framework.http.napi;

/**
 * A resolver that returns the addresses of a host, or null when it cannot.
 */
public interface Dns {

    String[] lookupAddresses(String host);
}
