// Stand-in for the Getui push SDK (com.igexin.sdk): push delivery is a vendor service that is not
// served here. Registration is accepted and nothing is ever delivered.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> pushServiceClass) {
    }

    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
    }

    // Looked up by reflection by the app (QkdApplicationLike.initWakeUp).
    private void registerPushActivity(Context context, Class<?> activityClass) {
    }
}
