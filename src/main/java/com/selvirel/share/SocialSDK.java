package com.selvirel.share;

import android.content.Context;

/**
 * The share module's start-up hook (third start stage); it keeps the application context for the
 * share calls.
 */
public class SocialSDK {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }
}
