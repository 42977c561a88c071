/*
 * Requests runtime permissions for an activity, or for a fragment's activity, and reports the
 * outcome to an OnPermissionListener. requestPermissions asks only for what is not yet granted and
 * stores the request code and listener. The host must forward its onRequestPermissionsResult here,
 * which matches the code, clears the stored pair and calls the listener once. Only one request is
 * tracked at a time: a new one replaces the stored code and listener.
 */
package com.selvirel.video.qkdbase.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.selvirel.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions from an activity or a fragment and answers the listener given with
 * the request once the host forwards the result.
 */
public class PermissionManager {

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request code to pass with STORAGE_PERMISSIONS; the result is matched on it.
     */
    public static final int REQUEST_CODE_STORAGE = 1010;

    /** Callbacks are overridden one at a time. */
    public abstract static class OnPermissionListener {
        public void onGranted() {
        }

        /**
         * On denial both onDenied() and onDenied(canAskAgain) are called, in that order, so
         * overriding either one is enough.
         */
        public void onDenied() {
        }

        /** canAskAgain is false when the user chose not to be asked again. */
        public void onDenied(boolean canAskAgain) {
        }
    }

    private Activity activity;
    private Fragment fragment;
    /**
     * -1 while no request is waiting for its result.
     */
    private int requestCode = -1;
    private OnPermissionListener listener;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public PermissionManager(Fragment fragment) {
        this.fragment = fragment;
    }

    private Activity getActivity() {
        // A fragment not attached to an activity gives null here, and the request then does
        // nothing.
        return fragment != null ? fragment.getActivity() : activity;
    }

    public void requestPermissions(String[] permissions, int requestCode, OnPermissionListener listener) {
        // Without a host nothing is asked and the listener is never called.
        Activity host = getActivity();
        if (host == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(host, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When every permission is already held, the listener hears onGranted at once and no
        // system dialog is shown.
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        this.requestCode = requestCode;
        this.listener = listener;
        String[] asked = missing.toArray(new String[0]);
        if (fragment != null) {
            // Asking through the fragment sends the result to the fragment's
            // onRequestPermissionsResult rather than the activity's.
            fragment.requestPermissions(asked, requestCode);
        } else {
            ActivityCompat.requestPermissions(host, asked, requestCode);
        }
    }

    /**
     * Forwarded from the host's onRequestPermissionsResult. notifyGranted / notifyDenied choose
     * which outcome reaches the listener.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                           boolean notifyGranted, boolean notifyDenied) {
        if (requestCode != this.requestCode || listener == null) {
            return;
        }
        OnPermissionListener current = listener;
        // Cleared before any callback, so a repeated delivery of the same result is ignored; it is
        // cleared even when the notify flags suppress the callback.
        listener = null;
        this.requestCode = -1;
        // Empty results, as when the request was interrupted, count as denied.
        boolean granted = grantResults != null && grantResults.length > 0;
        boolean canAskAgain = false;
        Activity host = getActivity();
        if (grantResults != null) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    // canAskAgain is true if any denied permission still gets a rationale: results
                    // GRANTED, DENIED with a rationale for the second give granted false and
                    // canAskAgain true.
                    if (host != null && i < permissions.length
                            && ActivityCompat.shouldShowRequestPermissionRationale(host, permissions[i])) {
                        canAskAgain = true;
                    }
                }
            }
        }
        if (granted) {
            if (notifyGranted) {
                current.onGranted();
            }
        } else if (notifyDenied) {
            current.onDenied();
            current.onDenied(canAskAgain);
        }
    }

    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                        boolean notifyGranted, boolean notifyDenied) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, notifyGranted, notifyDenied);
    }

    /** Opens this app's page in the system settings. */
    public static void openPermissionSetting() {
        Context context = ContextUtil.getContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK is needed because the context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // If the app's details page cannot be opened, the general settings screen opens
            // instead.
            Intent fallback = new Intent(Settings.ACTION_SETTINGS);
            fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(fallback);
        }
    }
}
