package com.selvirel.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.selvirel.sdk.network.HttpConnector;

/**
 * Whether content can be shared: sharing goes through WeChat, so it needs the WeChat app.
 */
public class ShareEnableManager {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static volatile ShareEnableManager instance;

    public static ShareEnableManager getInstance() {
        if (instance == null) {
            synchronized (ShareEnableManager.class) {
                if (instance == null) {
                    instance = new ShareEnableManager();
                }
            }
        }
        return instance;
    }

    /** Sharing is possible (the WeChat app is installed). */
    public boolean isShareEnabled() {
        Context context = HttpConnector.getContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
