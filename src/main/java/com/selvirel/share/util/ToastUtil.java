package com.selvirel.share.util;

import android.content.Context;

import com.selvirel.util.ContextUtil;

/**
 * Shows a short message the app's way (snackbar or toast, see MsgUtilsWrapper).
 */
public class ToastUtil {

    public static void showToast(String msg) {
        showToast(ContextUtil.getContext(), msg);
    }

    public static void showToast(Context context, String msg) {
        MsgUtilsWrapper.showToast(context == null ? ContextUtil.getContext() : context, msg);
    }
}
