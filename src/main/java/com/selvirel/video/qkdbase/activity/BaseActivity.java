/*
 * Base activity that applies the flavour's theme before the window is set up and registers itself
 * with a framework ActivityManager while it lives. It then calls three hooks in order: initWindow,
 * initStatusBar and initSystemBarStyle. Subclasses override the hooks; the default style asks for
 * a light status bar. It also holds a flag for floating features and turns a small permission code
 * into a request through a lazily made PermissionManager.
 */
package com.selvirel.video.qkdbase.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.norvarel.framework.core.utils.ActivityManager;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.flavor.BaseAppFlavor;

/**
 * Base of the app's activities: applies the flavour's theme, then runs the window, status-bar and
 * system-bar hooks, and asks for runtime permissions by code.
 */
public class BaseActivity extends AppCompatActivity {

    /** Permission codes for requestPermission(int, ...). */
    public static final int PERMISSION_STORAGE = 0;
    public static final int PERMISSION_CALENDAR = 1;

    private PermissionManager permissionManager;
    private boolean featureEnabled = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A theme of 0 means the flavour has none, so the manifest theme stays. setTheme runs
        // before super.onCreate so that it applies when the window is set up.
        int theme = BaseAppFlavor.getInstance().getThemeStyle(this);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        // Pushed after super.onCreate and popped in onDestroy, so the manager holds this activity
        // only while it is alive.
        ActivityManager.getInstance().pushActivity(this);
        initWindow();
        initStatusBar();
        initSystemBarStyle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().popActivity(this);
    }

    protected void initWindow() {
    }

    protected void initStatusBar() {
    }

    public void initSystemBarStyle() {
        setLightMode(true);
    }

    /** Dark status-bar icons on a light bar when true (API 23+). */
    public void setLightMode(boolean light) {
        // The light-status-bar flag exists only from API 23, so older versions keep their default
        // icons.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = getWindow().getDecorView();
        // Reads the current flags and changes only this one bit, so other system-UI flags that are
        // already set survive.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setStatusBarVisible(boolean visible) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (visible) {
            // This toggles the decor view's fullscreen flag, which is separate from the window
            // flag that setFullScreen changes.
            flags &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Whether app-wide floating features (timer, pops) may show over this activity. */
    public void setFeatureEnabled(boolean enabled) {
        this.featureEnabled = enabled;
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    /** Asks for the permission group named by code (0 storage, 1 calendar). */
    public void requestPermission(int code, PermissionManager.OnPermissionListener listener) {
        String[] permissions;
        if (code == PERMISSION_CALENDAR) {
            permissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        } else {
            // Any code other than 1, including an unknown one, asks for the storage group.
            permissions = PermissionManager.STORAGE_PERMISSIONS;
        }
        // Created on the first request and reused afterwards, so later results reach the same
        // manager.
        if (permissionManager == null) {
            permissionManager = new PermissionManager(this);
        }
        // Request codes are offset by 2000, so storage uses 2000 and calendar uses 2001.
        permissionManager.requestPermissions(permissions, 2000 + code, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results that arrive before any request has been made are ignored.
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, true, true);
        }
    }
}
