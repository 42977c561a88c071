package com.selvirel.video.qkdbase.config;

import android.app.Application;

import com.inno.innosecure.InnoSecureUtils;

/**
 * Sets up the request signer once per process, so the first signed request does not pay for it.
 */
public class InnoManager {

    private static boolean initialized;

    public static synchronized void init(Application application) {
        if (initialized || application == null) {
            return;
        }
        initialized = true;
        InnoSecureUtils.getSign(application);
    }
}
