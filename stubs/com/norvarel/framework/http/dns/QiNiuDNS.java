/*
 * Stand-in for the QiNiu HTTP DNS provider: it resolves through the system resolver.
 */
package com.norvarel.framework.http.dns;

import android.content.Context;

import java.net.InetAddress;
import java.util.List;

public class QiNiuDNS {

    public QiNiuDNS(Context context) {
    }

    public void updateConfig(Context context, DNSConfigModel config) {
    }

    public okhttp3.Dns getOkHttpDns() {
        return okhttp3.Dns.SYSTEM;
    }

    public String[] lookupAddresses(String host) {
        try {
            List<InetAddress> addresses = okhttp3.Dns.SYSTEM.lookup(host);
            String[] result = new String[addresses.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = addresses.get(i).getHostAddress();
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
