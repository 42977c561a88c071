// Stand-in for the Innotech push SDK's launch and alias/tag calls (com.innotech.innotechpush):
// there is no push server here. launcher registers the device when the SDK is started
// (InnotechPushManager.initPushSDK); an alias or tag request then succeeds, and before that it
// fails, each through its callback.
package com.innotech.innotechpush;

import android.app.Activity;
import android.content.Context;

import com.innotech.innotechpush.callback.RequestCallback;

import java.util.ArrayList;

public class InnotechPushMethod {
    private static volatile boolean registered;

    public static void setAlias(Context context, String alias, RequestCallback callback) {
        answer(callback, "alias set: " + alias);
    }

    public static void setTag(Context context, ArrayList<String> tags, RequestCallback callback) {
        answer(callback, "tags set: " + tags);
    }

    public static void launcher(Activity activity) {
        registered = InnotechPushManager.getInstance().isStarted();
    }

    static void unregister() {
        registered = false;
    }

    private static void answer(RequestCallback callback, String done) {
        if (callback == null) {
            return;
        }
        if (registered) {
            callback.onSuccess(done);
        } else {
            callback.onFail("push not registered");
        }
    }
}
