// Stand-in for the iclicash CPC ad SDK's factory (com.iclicash.advlib.core.ICliFactory): the ad
// server is a vendor service that is not served here. The factory takes its settings and serves
// no ads (no fill).
package com.iclicash.advlib.core;

import android.content.Context;

public class ICliFactory {
    private final Context context;
    private final String version;
    private boolean imageAutoDownload;
    private boolean debugServer;

    private ICliFactory(Context context, String version) {
        this.context = context;
        this.version = version;
    }

    public static ICliFactory obtainInstance(Context context, String version) {
        return new ICliFactory(context, version);
    }

    public void setImageAutoDownload(boolean autoDownload) {
        imageAutoDownload = autoDownload;
    }

    public void useDebugServer(boolean debug) {
        debugServer = debug;
    }
}
