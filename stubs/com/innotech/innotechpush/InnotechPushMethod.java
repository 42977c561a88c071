// Stand-in for the Innotech push SDK's alias/tag calls (com.innotech.innotechpush): there is no
// push server here, so every request fails at once through its callback.
package com.innotech.innotechpush;

import android.app.Activity;
import android.content.Context;

import com.innotech.innotechpush.callback.RequestCallback;

import java.util.ArrayList;

public class InnotechPushMethod {
    private static final String NO_SERVICE = "push service not available";

    public static void setAlias(Context context, String alias, RequestCallback callback) {
        if (callback != null) {
            callback.onFail(NO_SERVICE);
        }
    }

    public static void setTag(Context context, ArrayList<String> tags, RequestCallback callback) {
        if (callback != null) {
            callback.onFail(NO_SERVICE);
        }
    }

    public static void launcher(Activity activity) {
    }
}
