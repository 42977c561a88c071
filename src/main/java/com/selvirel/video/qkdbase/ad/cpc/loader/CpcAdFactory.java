/*
 * Keeps one ad SDK factory per process. The Holder class creates the singleton on the first
 * getInstance call, and initialize builds and configures the factory only while it is null.
 * getFactory falls back to initializing with the application context and the debug server off.
 */
package com.selvirel.video.qkdbase.ad.cpc.loader;

import android.content.Context;

import com.iclicash.advlib.core.ICliFactory;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DLog;

public class CpcAdFactory {

    private ICliFactory factory;

    private static class Holder {
        private static CpcAdFactory instance = new CpcAdFactory();
    }

    public static CpcAdFactory getInstance() {
        return Holder.instance;
    }

    public void initialize(Context context, boolean isDebug) {
        if (factory == null) {
            try {
                factory = ICliFactory.obtainInstance(context, "4.1.5.6");
                factory.setImageAutoDownload(true);
                factory.useDebugServer(isDebug);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public ICliFactory getFactory() {
        if (factory == null) {
            initialize(ContextUtil.getContext(), false);
            DLog.debug("AdManager", "cpc factory is null");
        }
        return factory;
    }
}
