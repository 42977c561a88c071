// Stand-in for the Innotech push SDK (com.innotech.innotechpush): the push service is a vendor
// service that is not served here. initPushSDK starts the SDK (until terminate); no message ever
// arrives.
package com.innotech.innotechpush;

import android.app.Application;
import android.content.Context;

public class InnotechPushManager {
    public static int pushIcon;

    private static final InnotechPushManager INSTANCE = new InnotechPushManager();

    private Application application;

    public static InnotechPushManager getInstance() {
        return INSTANCE;
    }

    public void setBlockAutoOppoNotificationPermissionRequest(boolean block) {
    }

    public void initPushSDK(Application application) {
        this.application = application;
    }

    public void terminate() {
        application = null;
        InnotechPushMethod.unregister();
    }

    boolean isStarted() {
        return application != null;
    }

    public void setDev(boolean dev) {
    }

    // The app's push receiver; nothing is delivered to it here.
    public void setPushRevicer(Object receiver) {
    }

    public void requestOppoNotificationPermission(Context context) {
    }
}
