/*
 * Base of the push helper. Subclasses supply the push SDK calls and the weather notification
 * itself, and this class keeps what they share for the permanent notification. The large icon is
 * loaded once and cached, and the low-importance channel is created on Android O and later. The
 * placeholder notification for a foreground service is built on that same channel. Cancelling uses
 * the one fixed id PERMANENT_NOTIFICATION_ID, so only notifications posted under that id are
 * removed by cancelPermanentNotification.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.model.WeatherNotifyModel;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base of the push helper: the push SDK calls a flavour implements, and the shared parts of the
 * permanent weather notification (channel "kdd", id 20201030, large icon, the hidden foreground
 * notification).
 */
public abstract class PushHelper {

    /**
     * Shared by the channel and every notification built on it. On Android O and later a
     * notification is shown only on an existing channel.
     */
    protected static final String CHANNEL_ID = "kdd";
    protected static final int PERMANENT_NOTIFICATION_ID = 20201030;

    /**
     * Cached large icon. It stays null until initLargeIconBitmap manages to load it.
     */
    protected Bitmap mLargeIcon;
    /**
     * Starts false. Nothing in this class reads or changes it.
     */
    protected final AtomicBoolean mIsWifiConnected = new AtomicBoolean(false);
    /**
     * Null until assigned. This class only hands it out through the getter.
     */
    protected AtomicReference<RemoteViews> mPermanentNotificationRemoteView;

    /**
     * Each abstract method is left to the subclass, and none is called from this class.
     */
    public abstract void initPushSdk();

    public abstract void terminatePush();

    public abstract void initPush(Context context, boolean isForce);

    public abstract void bindAlias();

    public abstract void setTags(String tags);

    public abstract void launchPush(Activity activity);

    public abstract boolean requestOppoPermission(Context context);

    public abstract void refreshWeatherNotificationFromAction(int type);

    public abstract void refreshWeatherNotification();

    public abstract void showDefaultWeatherNotification();

    public abstract void showWeatherNotification(WeatherNotifyModel model);

    public abstract void startPermanentService(WeatherNotifyModel model, int taskFrom);

    public abstract void onPushEvent(int pushType, String event);

    public abstract void onActivityLaunched(Activity activity);

    public abstract void restartPermanentNotification();

    public abstract Notification buildPermanentNotification(WeatherNotifyModel model);

    public abstract void registerEventBus();

    public abstract void unregisterEventBus();

    /** The views of the latest permanent notification (null before the first one). */
    public AtomicReference<RemoteViews> getmPermanentNotificationRemoteView() {
        return mPermanentNotificationRemoteView;
    }

    /** Loads the app icon as the notification's large icon, once. */
    protected void initLargeIconBitmap() {
        // Skips the work once a bitmap is cached.
        if (mLargeIcon != null) {
            return;
        }
        Context context = ContextUtil.getContext();
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        // A bitmap drawable already holds its pixels. Other drawables, such as vector or adaptive
        // icons, are drawn onto a new ARGB_8888 bitmap of their intrinsic size, for example
        // 192×192 pixels.
        if (icon instanceof BitmapDrawable) {
            mLargeIcon = ((BitmapDrawable) icon).getBitmap();
        } else if (icon != null && icon.getIntrinsicWidth() > 0 && icon.getIntrinsicHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
            mLargeIcon = bitmap;
        }
    }

    /** Creates the low-importance "kdd" channel, named after the app. */
    protected void createPermanentNotificationChannel(NotificationManager manager) {
        // Channels exist only from Android O. Below it, the builder's priority decides instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = ContextUtil.getContext();
            CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            channel.enableVibration(false);
            // A null sound together with disabled vibration keeps updates of the ongoing
            // notification silent.
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
    }

    public void cancelPermanentNotification() {
        NotificationManager manager = (NotificationManager) ContextUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an id that is not showing does nothing.
        if (manager != null) {
            manager.cancel(PERMANENT_NOTIFICATION_ID);
        }
    }

    /**
     * The plain notification a foreground service shows before (or without) the weather
     * notification.
     */
    public Notification getHideNotificationInstance() {
        Context context = ContextUtil.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the notification service the caller gets null and must handle that.
        if (manager == null) {
            return null;
        }
        // Creates the channel on demand, so this works even before any weather notification has
        // been posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            createPermanentNotificationChannel(manager);
        }
        // Minimum priority keeps it low on devices before O, where channel importance does not
        // apply. Ongoing keeps it from being swiped away.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notify_logo)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true)
                .build();
    }
}
