package com.selvirel.video.qkdbase.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Opens phone apps from the app's pages.
 */
public class PhoneUtils {

    /** Opens the camera app; nothing happens when there is none. */
    public static void openCamera(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            activity.startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
