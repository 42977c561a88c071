/*
 * Shows system toasts at one shared position set through setGravity. showShort and showLong both
 * go through show, which runs the toast at once on the main thread or posts it there from any
 * other thread.
 */
package com.selvirel.share.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.selvirel.util.ContextUtil;

/**
 * Plain system toasts at a settable position, shown on the main thread.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private static int xOffset;
    private static int yOffset;

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.gravity = gravity;
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }

    public static void showShort(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence msg, final int duration) {
        final Context context = ContextUtil.getContext();
        // Nothing is shown before ContextUtil has an application, or for a null or empty message.
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        // The position is copied now, so a later setGravity does not move a toast that is already
        // posted.
        final int g = gravity;
        final int x = xOffset;
        final int y = yOffset;
        Runnable show = () -> {
            Toast toast = Toast.makeText(context, msg, duration);
            toast.setGravity(g, x, y);
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
