/*
 * Checks that the shared QttHttpDNS instance answers lookupAddresses only while enabled. While
 * disabled, its OkHttp resolver still resolves localhost through the system. The finally block
 * sets it back to disabled, so later tests start from the same state.
 */
package com.norvarel.framework.http.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QttHttpDNSTest {

    @Test
    public void resolvesThroughTheProviderOnlyWhileEnabled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        QttHttpDNS dns = QttHttpDNS.getInstance(context);
        // A disabled config with no other values.
        dns.setConfig(context, new DNSConfigModel(false, null, null));
        assertFalse(dns.isEnabled());
        assertNull(dns.lookupAddresses("localhost"));
        // the OkHttp resolver falls back to the system one
        assertEquals("127.0.0.1", dns.getLookupDns().lookup("localhost").get(0).getHostAddress());

        dns.enable(context);
        try {
            assertTrue(dns.isEnabled());
            assertTrue(Arrays.asList(dns.lookupAddresses("localhost")).contains("127.0.0.1"));
            // Even while enabled, an empty host name gives null.
            assertNull(dns.lookupAddresses(""));
        } finally {
            dns.setConfig(context, new DNSConfigModel(false, null, null));
        }
    }
}
