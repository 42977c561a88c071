/*
 * Routes hostname resolution through optional custom DNS helpers, with the system resolver as the
 * fallback. A single static instance holds a QiNiuDNS helper and, if requested on first creation,
 * an AliHttpDNS helper. A shared DNSConfigModel and the dnsEnabled flag decide whether those
 * helpers are used. getInstance or getInstanceWithAli must run first; enable and setConfig change
 * the config later and re-run applyConfig, which pushes an enabled config to each helper present.
 * Both lookup paths try Ali when it reports available, then QiNiu. The OkHttp path then falls back
 * to the system resolver, and lookupAddresses returns null instead.
 */
package com.norvarel.framework.http.dns;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.napi.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class QttHttpDNS implements Dns {
    /**
     * Volatile so that double-checked locking in getInstanceWithAli never hands out a partly built
     * instance.
     */
    private static volatile QttHttpDNS instance;
    private static volatile QiNiuDNS qiniuDns;
    private static volatile AliHttpDNS aliDns;
    /**
     * Cached model shared by every caller; it is loaded lazily from preferences by applyConfig
     * when null.
     */
    private static DNSConfigModel config;
    /**
     * What the lookups actually read; applyConfig and enable keep it in step with config.enabled.
     */
    private static boolean dnsEnabled;

    protected QttHttpDNS(Context context) {
        applyConfig(context);
    }

    public static QttHttpDNS getInstance(Context context) {
        return getInstanceWithAli(context, false);
    }

    /**
     * Only the first call builds anything, so withAli on later calls is ignored and the Ali helper
     * exists only if that first caller passed true. The helpers are created before the constructor
     * so that its applyConfig call can update them.
     */
    public static QttHttpDNS getInstanceWithAli(Context context, boolean withAli) {
        if (instance == null) {
            synchronized (QttHttpDNS.class) {
                if (instance == null) {
                    qiniuDns = new QiNiuDNS(context);
                    if (withAli) {
                        aliDns = new AliHttpDNS(context);
                    }
                    instance = new QttHttpDNS(context);
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        // Reads config rather than dnsEnabled, so it reports false until some config has been
        // loaded or set.
        if (config == null) {
            return false;
        } else {
            return config.enabled;
        }
    }

    /**
     * 默认接入Dns
     */
    public void enable(Context context) {
        // Keeps any other fields of an existing config and only flips enabled, then re-pushes it
        // to the helpers.
        if (config == null) {
            config = new DNSConfigModel(true, null, null);
        } else {
            config.enabled = true;
        }
        dnsEnabled = true;
        applyConfig(context);
    }

    public void setConfig(Context context, DNSConfigModel configModel) {
        config = configModel;
        applyConfig(context);
    }

    /**
     * With no config, it parses the JSON stored under "key_dns_configs" and falls back to a
     * disabled model if that is empty or parses to null. A disabled config returns before the
     * helpers are updated, so they keep whatever they had. Any exception is printed and swallowed,
     * leaving dnsEnabled at its previous value.
     */
    protected void applyConfig(Context context) {
        try {
            if (config == null) {
                String configValue = (String) PreferenceUtil.getParam(context, "key_dns_configs", "");
                if (!TextUtils.isEmpty(configValue)) {
                    config = JSONUtils.toObj(configValue, DNSConfigModel.class);
                }
                if (config == null) {
                    config = new DNSConfigModel(false, null, null);
                }
            }
            if (!config.enabled) {
                dnsEnabled = false;
                return;
            }

            dnsEnabled = true;

            if (qiniuDns != null) {
                qiniuDns.updateConfig(context, config);
            }
            if (aliDns != null) {
                aliDns.updateConfig(context, config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * OkHttp-facing resolver returned by getLookupDns; any failure ends in the system resolver.
     */
    private okhttp3.Dns lookupDns = new okhttp3.Dns() {
        @Override
        public List<InetAddress> lookup(String host) throws UnknownHostException {
            try {
                if (TextUtils.isEmpty(host)) {
                    Logger.e("lookup failed: host is empty.");
                    return okhttp3.Dns.SYSTEM.lookup(host);
                }

                if (!dnsEnabled) {
                    return okhttp3.Dns.SYSTEM.lookup(host);
                }

                // Ali DNS takes precedence when available, then QiNiu, then the system resolver
                if (aliDns != null && aliDns.isAvailable()) {
                    return aliDns.getOkHttpDns().lookup(host);
                }

                if (qiniuDns != null) {
                    return qiniuDns.getOkHttpDns().lookup(host);
                }

                return okhttp3.Dns.SYSTEM.lookup(host);
            } catch (Exception e) {
                e.printStackTrace();
                return okhttp3.Dns.SYSTEM.lookup(host);
            }
        }
    };

    public okhttp3.Dns getLookupDns() {
        return lookupDns;
    }

    /**
     * 返回host解析到的address，不可用时返回null
     */
    @Override
    public String[] lookupAddresses(String host) {
        // Null means no custom answer here, so callers must resolve the host some other way.
        if (TextUtils.isEmpty(host)) {
            Logger.e("lookup failed: host is empty.");
            return null;
        }

        if (!dnsEnabled) {
            return null;
        }

        // Same priority as the OkHttp path, but with no system fallback: an unavailable Ali helper
        // and a missing QiNiu helper give null.
        if (aliDns != null && aliDns.isAvailable()) {
            return aliDns.lookupAddresses(host);
        } else if (qiniuDns != null) {
            return qiniuDns.lookupAddresses(host);
        } else {
            return null;
        }
    }
}
