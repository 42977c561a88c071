package com.norvarel.framework.http.dns;

import java.util.List;

/**
 * The HTTP DNS setting stored under "key_dns_configs": the switch and the hosts it applies to.
 */
public class DNSConfigModel {

    public boolean enabled;
    public List<String> hosts;
    public List<String> preResolveHosts;

    public DNSConfigModel(boolean enabled, List<String> hosts, List<String> preResolveHosts) {
        this.enabled = enabled;
        this.hosts = hosts;
        this.preResolveHosts = preResolveHosts;
    }
}
