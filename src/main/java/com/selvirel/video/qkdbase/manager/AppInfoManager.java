/*
 * Answers whether this app holds usage-stats access, opens the system page to grant it, and builds
 * the list of user-installed apps. The two permission methods work directly on the given context
 * or activity. getAppList scans the package manager through ContextUtil's context on its first
 * call and caches the result in the lazily created singleton.
 */
package com.selvirel.video.qkdbase.manager;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.model.AppInfoModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Installed apps and the usage-access permission the app-info tasks need.
 */
public class AppInfoManager {

    private static volatile AppInfoManager instance;

    private CopyOnWriteArrayList<AppInfoModel> appList;

    /**
     * Double-checked locking: the volatile field lets a thread that skips the lock still see a
     * fully built instance.
     */
    public static AppInfoManager getInstance() {
        if (instance == null) {
            synchronized (AppInfoManager.class) {
                if (instance == null) {
                    instance = new AppInfoManager();
                }
            }
        }
        return instance;
    }

    /** Whether the user granted usage access to this app. */
    public boolean hasUsagePermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        // checkOpNoThrow returns a mode instead of throwing; only MODE_ALLOWED counts, so a
        // default or ignored mode reads as no access.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** Opens the system page where usage access is granted. */
    public void requestUsagePermission(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    /** The user-installed apps (not system apps), read once. */
    public synchronized CopyOnWriteArrayList<AppInfoModel> getAppList() {
        // The method is synchronized and the list is never reset, so the package scan runs once;
        // apps installed or removed later do not show up.
        if (appList == null) {
            appList = new CopyOnWriteArrayList<>();
            PackageManager pm = ContextUtil.getContext().getPackageManager();
            List<ApplicationInfo> apps = pm.getInstalledApplications(0);
            for (ApplicationInfo app : apps) {
                // An app whose flags carry the FLAG_SYSTEM bit is left out; every other app gets a
                // model built from its package name only.
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    appList.add(new AppInfoModel(app.packageName));
                }
            }
        }
        // Each caller gets the same shared list; the copy-on-write type lets callers iterate while
        // another thread changes it.
        return appList;
    }
}
