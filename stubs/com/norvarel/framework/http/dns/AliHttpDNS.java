/*
 * Stand-in for the Ali HTTP DNS provider: it is never available, so lookups go to the next
 * resolver.
 */
package com.norvarel.framework.http.dns;

import android.content.Context;

public class AliHttpDNS {

    public AliHttpDNS(Context context) {
    }

    public void updateConfig(Context context, DNSConfigModel config) {
    }

    public boolean isAvailable() {
        return false;
    }

    public okhttp3.Dns getOkHttpDns() {
        return okhttp3.Dns.SYSTEM;
    }

    public String[] lookupAddresses(String host) {
        return null;
    }
}
