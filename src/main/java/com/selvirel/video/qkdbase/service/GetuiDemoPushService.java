package com.selvirel.video.qkdbase.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service the Getui push SDK runs in (handed to PushManager.initialize at start).
 */
public class GetuiDemoPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
