package com.selvirel.util;

/**
 * The kind of network the device is on, as NetworkUtil.getNetworkType names it.
 */
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_NONE
}
