package com.selvirel.video.qkdbase.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selvirel.video.qkdbase.util.PushHelperWrapper;

/**
 * Companion of PermanentNotificationService: it enters the foreground with the same hidden
 * notification id (20201109) and leaves at once, taking that notification away while the
 * permanent service stays in the foreground.
 */
public class HideAssistantPlayerMusicService extends Service {

    private static final int HIDE_NOTIFICATION_ID = 20201109;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = PushHelperWrapper.getInstance().getHideNotificationInstance();
        if (notification != null) {
            startForeground(HIDE_NOTIFICATION_ID, notification);
        }
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
