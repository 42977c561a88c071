package com.selvirel.video.qkdbase.manager;

import android.app.Activity;

/**
 * Shares to a platform (WeChat, QQ, ...) through the share SDK and reports the result: 11001 means
 * shared. The share SDK is a stand-in here with no platform to share to, so every share answers
 * RESULT_NOT_SHARED.
 */
public class QInnerShareUtil {

    public static final int RESULT_NOT_SHARED = 11002;

    public interface ShareCallback {
        void onResult(int resultCode, int type);
    }

    /**
     * @param platform   the platform to share to
     * @param taskType   the coin task the share belongs to
     * @param showDialog show the platform picker first
     */
    public static void share(Activity activity, String platform, int taskType, boolean showDialog, ShareCallback callback) {
        if (callback != null) {
            callback.onResult(RESULT_NOT_SHARED, taskType);
        }
    }
}
