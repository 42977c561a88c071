package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;

/**
 * Permission tasks: opens the system page of a permission (notifications, lock screen / app
 * details, floating window) for a coin task, and finishes that task when the user comes back
 * with the permission granted. Types 1, 2 and 3 are the three permission slots of a page.
 */
public class AppSettingPermissionHelper {

    private static final int KIND_APP = 0;
    private static final int KIND_NOTIFICATION = 1;
    private static final int KIND_FLOAT_WINDOW = 2;

    /** type -> task id, type -> kind of page opened. */
    private static final SparseArray<String> PENDING_TASKS = new SparseArray<>();
    private static final SparseArray<Integer> PENDING_KINDS = new SparseArray<>();

    private static int typeOf(int requestCode) {
        return requestCode - 11000;
    }

    // ---- from the coin dialog guide (activity) ----

    public static void openNotificationSetting(Activity activity, String taskId, int requestCode) {
        remember(requestCode, taskId, KIND_NOTIFICATION);
        activity.startActivityForResult(notificationIntent(activity), requestCode);
    }

    public static void openLockScreenSetting(Activity activity, String taskId, int requestCode) {
        remember(requestCode, taskId, KIND_APP);
        activity.startActivityForResult(appDetailsIntent(activity), requestCode);
    }

    public static void openFloatWindowSetting(Activity activity, String taskId, int requestCode) {
        remember(requestCode, taskId, KIND_FLOAT_WINDOW);
        activity.startActivityForResult(floatWindowIntent(activity), requestCode);
    }

    // ---- from the task list (fragment) ----

    /** Opens the app's permission page; a negative request code expects no result. */
    public static void openPermissionPage(Fragment fragment, String from, int requestCode) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        if (requestCode < 0) {
            fragment.startActivity(appDetailsIntent(context));
        } else {
            fragment.startActivityForResult(appDetailsIntent(context), requestCode);
        }
    }

    public static void requestDefaultPermission(Fragment fragment, String from, String taskId, int requestCode) {
        remember(requestCode, taskId, KIND_APP);
        startForResult(fragment, appDetailsIntent(fragment.getContext()), requestCode);
    }

    public static void requestNotificationPermission(Fragment fragment, String from, String taskId, int requestCode) {
        remember(requestCode, taskId, KIND_NOTIFICATION);
        startForResult(fragment, notificationIntent(fragment.getContext()), requestCode);
    }

    public static void requestFloatWindowPermission(Fragment fragment, String from, String taskId, int requestCode) {
        remember(requestCode, taskId, KIND_FLOAT_WINDOW);
        startForResult(fragment, floatWindowIntent(fragment.getContext()), requestCode);
    }

    /** Back from the permission page of this type (1..3): finishes its task when granted. */
    public static void onPermissionResult(int type) {
        gotoFinish(type);
    }

    /** Finishes the task of this type (1..3) when its permission is granted now. */
    public static void gotoFinish(int type) {
        String taskId = PENDING_TASKS.get(type);
        Integer kind = PENDING_KINDS.get(type);
        if (TextUtils.isEmpty(taskId) || kind == null || !isGranted(kind)) {
            return;
        }
        PENDING_TASKS.remove(type);
        PENDING_KINDS.remove(type);
        CoinTaskManager.getInstance().finishTask(taskId);
    }

    private static void remember(int requestCode, String taskId, int kind) {
        int type = typeOf(requestCode);
        PENDING_TASKS.put(type, taskId);
        PENDING_KINDS.put(type, kind);
    }

    private static void startForResult(Fragment fragment, Intent intent, int requestCode) {
        if (fragment.getContext() != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    private static boolean isGranted(int kind) {
        Context context = ContextUtil.getContext();
        switch (kind) {
            case KIND_NOTIFICATION:
                return NotificationManagerCompat.from(context).areNotificationsEnabled();
            case KIND_FLOAT_WINDOW:
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
            default:
                // The app-details page grants nothing that can be read back; visiting it counts.
                return true;
        }
    }

    private static Intent appDetailsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    private static Intent notificationIntent(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        }
        return appDetailsIntent(context);
    }

    private static Intent floatWindowIntent(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
        }
        return appDetailsIntent(context);
    }
}
