// Stand-in for the Innotech push SDK (com.innotech.innotechpush): the push service is a vendor
// service that is not served here. Set-up calls are accepted and no message ever arrives.
package com.innotech.innotechpush;

import android.app.Application;
import android.content.Context;

public class InnotechPushManager {
    public static int pushIcon;

    private static final InnotechPushManager INSTANCE = new InnotechPushManager();

    public static InnotechPushManager getInstance() {
        return INSTANCE;
    }

    public void setBlockAutoOppoNotificationPermissionRequest(boolean block) {
    }

    public void initPushSDK(Application application) {
    }

    public void terminate() {
    }

    public void setDev(boolean dev) {
    }

    // The app's push receiver; nothing is delivered to it here.
    public void setPushRevicer(Object receiver) {
    }

    public void requestOppoNotificationPermission(Context context) {
    }
}
