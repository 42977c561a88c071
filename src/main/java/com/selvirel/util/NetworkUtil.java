/*
 * Reports whether the device has a connected network and of what kind, from ConnectivityManager's
 * active network. Both public methods go through getActiveNetworkInfo, so a missing connectivity
 * service and a disconnected network read the same: not available, NETWORK_NONE.
 */
package com.selvirel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * The connected network's kind as a NetworkType name (NETWORK_WIFI, NETWORK_MOBILE or
     * NETWORK_NONE).
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NONE.toString();
        }
        // Any connected type other than Wi-Fi, such as Ethernet or Bluetooth, is reported as
        // NETWORK_MOBILE.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI.toString();
        }
        return NetworkType.NETWORK_MOBILE.toString();
    }
}
