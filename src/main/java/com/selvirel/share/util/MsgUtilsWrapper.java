/*
 * Shows short user messages either as a Snackbar anchored to a view of an activity or as a plain
 * toast, chosen on each call by the A/B flag from AbTestManager. Each entry point finds an
 * activity (the passed context, the current activity or the top activity). It then looks for an
 * anchor view in a fixed order: the toast container, then the main fragment container, then the
 * window content. Snackbar messages are also reported through ReportUtil with the activity's
 * simple class name, while plain toasts are not. Every toast shares one gravity and a y offset
 * fixed when the class loads.
 */
package com.selvirel.share.util;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.MySnackbar;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.CrashHelper;
import com.selvirel.util.R;
import com.selvirel.util.ScreenUtil;

import statistic.report.ReportUtil;

public class MsgUtilsWrapper {

    /**
     * Computed once when the class loads as a quarter of the screen height, so a height of 2400
     * gives an offset of 600. A later change in screen height is not picked up.
     */
    private static final int toastYOffset = ScreenUtil.getScreenHeight()/4;

    public static void showToast(Context context, String msg) {
        // Null or empty text shows nothing and is not reported.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (AbTestManager.getInstance().isSnackbarToastEnabled()) {
            Activity activity;
            // A non-Activity context, such as the application context, falls back to the activity
            // that ActivityTaskManager reports as current.
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = ActivityTaskManager.getCurrentActivity();
            }
            // Without a live activity there is no anchor, so the message is dropped here rather
            // than shown as a toast.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            View customerView = activity.findViewById(R.id.cl_toast_container);
            if (customerView == null) {
                // 寻找一个view即可实现toast展示
                customerView = activity.findViewById(R.id.main_fragment_container);
            }
            if (customerView == null) {
                customerView = activity.findViewById(android.R.id.content);
            }
            if (customerView == null) {
                return;
            }
            // Any failure while building or showing the Snackbar is swallowed, and the report
            // below is still sent.
            try {
                CrashHelper.log("ToastShow", "snackbar make txt:" + msg);
                MySnackbar.make(customerView, msg, Snackbar.LENGTH_LONG).show();
            } catch (Exception ignored) {
            }
            ReportUtil.reportToast(ReportInfo.newInstance().setResult(msg).setFrom(activity.getClass().getSimpleName()));
        } else {
            // In this branch a non-Activity context still shows the toast, since ToastUtils takes
            // no context; only a finishing activity suppresses it.
            CrashHelper.log("ToastShow", "custom toast make txt:" + msg);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity == null || activity.isFinishing()) {
                    return;
                }
            }
            // Gravity is set before each show so this toast uses the bottom-centre position and
            // the shared offset.
            ToastUtils.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, toastYOffset);
            ToastUtils.showShort(msg);
        }
    }

    public static void showToastOnTopActivity(String msg) {
        Activity topActivity = ActivityTaskManager.getTopActivity();

        // Without a live top activity the message falls back to a plain toast, whichever branch
        // the A/B flag selects.
        if (topActivity == null || topActivity.isFinishing()) {
            CrashHelper.log("ToastShow", "old toast make txt:" + msg);
            ToastUtils.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, toastYOffset);
            ToastUtils.showShort(msg);
            return;
        }

        // Uses the same anchor search as showToast, but on the top activity; if the activity has
        // no anchor, the message is dropped.
        if (AbTestManager.getInstance().isSnackbarToastEnabled()) {
            View customerView = topActivity.findViewById(R.id.cl_toast_container);
            if (customerView == null) {
                customerView = topActivity.findViewById(R.id.main_fragment_container);
            }
            if (customerView == null) {
                customerView = topActivity.findViewById(android.R.id.content);
            }
            if (customerView == null) {
                return;
            }
            try {
                CrashHelper.log("ToastShow", "snackbar make txt:" + msg);
                MySnackbar.make(customerView, msg, Snackbar.LENGTH_LONG).show();
            } catch (Exception ignored) {
            }
            ReportUtil.reportToast(ReportInfo.newInstance().setResult(msg).setFrom(topActivity.getClass().getSimpleName()));
        } else {
            CrashHelper.log("ToastShow", "old toast make txt:" + msg);
            if (topActivity == null || topActivity.isFinishing()) {
                return;
            }
            ToastUtils.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, toastYOffset);
            ToastUtils.showShort(msg);
        }
    }

    /**
     * Uses the long duration by default.
     */
    public static void showToastInView(Context context, String msg, View view) {
        showToastInViewWithDuration(context, msg, view, true);
    }

    /**
     * A non-null view is used as the anchor as given, and only a null view starts the activity
     * lookup. Unlike the other entry points, failing to find an anchor falls back to a plain toast
     * that keeps the requested duration.
     */
    public static void showToastInViewWithDuration(Context context, String msg, View view, boolean isLong) {
        if (AbTestManager.getInstance().isSnackbarToastEnabled()) {
            Activity activity;
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = ActivityTaskManager.getCurrentActivity();
            }
            if (view == null) {
                if (activity == null || activity.isFinishing()) {
                    ToastUtils.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, toastYOffset);
                    if (isLong) {
                        ToastUtils.showLong(msg);
                    } else {
                        ToastUtils.showShort(msg);
                    }
                    return;
                }
                view = activity.findViewById(R.id.cl_toast_container);
                if (view == null) {
                    view = activity.findViewById(R.id.main_fragment_container);
                }
                if (view == null) {
                    view = activity.findViewById(android.R.id.content);
                }
                if (view == null) {
                    ToastUtils.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, toastYOffset);
                    if (isLong) {
                        ToastUtils.showLong(msg);
                    } else {
                        ToastUtils.showShort(msg);
                    }
                    return;
                }
            }
            // With a caller-supplied view and no activity found, the report carries an empty page
            // name.
            String pageName = "";
            if (activity != null) {
                pageName = activity.getClass().getSimpleName();
            }
            try {
                CrashHelper.log("ToastShow", "snackbar make txt:" + msg);
                MySnackbar.make(view, msg, isLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }
            ReportUtil.reportToast(ReportInfo.newInstance().setResult(msg).setFrom(pageName));
        } else {
            // Here only an Activity context that is not finishing shows the toast; any other
            // context shows nothing.
            CrashHelper.log("ToastShow", "old toast make txt:" + msg);
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ToastUtils.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, toastYOffset);
            if (isLong) {
                ToastUtils.showLong(msg);
            } else {
                ToastUtils.showShort(msg);
            }
        }
    }

    /**
     * Always takes the plain toast path, ignoring the A/B flag and any activity state, and does
     * not check the text for empty.
     */
    public static void showOldToast(String msg) {
        CrashHelper.log("ToastShow", "old toast make txt:" + msg);
        ToastUtils.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, toastYOffset);
        ToastUtils.showShort(msg);
    }
}
