/*
 * Opens the system app-details page for this app, where its permissions are granted; a null
 * activity does nothing.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the app's permission page in the system settings.
 */
public class OpenPermissionPageUtils {

    public static void openPermissionPage(Activity activity) {
        if (activity == null) {
            return;
        }
        // The "package" scheme with the app's own package name picks this app's page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
