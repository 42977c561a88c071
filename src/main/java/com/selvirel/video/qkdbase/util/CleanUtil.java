package com.selvirel.video.qkdbase.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Helpers of the cleaning features.
 */
public class CleanUtil {

    /** Tells the user, over the settings page just opened, how to grant the permission. */
    public static void showPermissionGuide(Context context, String title, String content) {
        String text = TextUtils.isEmpty(title) ? content : title + "\n" + content;
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
