/*
 * Static helpers around the app's own package and runtime: the distribution channel, package
 * metadata and install times from PackageManager, APK installation through a view intent,
 * lock-screen and foreground checks, the current process name and the build version. Most lookups
 * catch their exceptions and return a neutral value such as null, 0, false or an empty list, so
 * callers must treat those values as unknown. The channel lives in a static field that setChannel
 * overwrites and getChannel fills lazily, so whichever runs first with a non-empty value decides
 * what later calls see.
 */
package com.selvirel.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AppUtil {
    private static final String SP_DTU_KEY = "sp_dtu";
    private static int cachedInt = -1;
    private static String cachedVersion = null;
    private static String channelName = null;

    /**
     * The context is not used. An empty string leaves getChannel to read the channel again on its
     * next call.
     */
    public static void setChannel(Context context, String channelNameStr) {
        channelName = channelNameStr;
    }

    /**
     * 获取渠道号
     *
     * @param context 上下文
     * @return 渠道号
     */
    public static String getChannel(Context context) {
        // A non-empty cached value is returned as is, including one set through setChannel.
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }
        String channel = "";
        try {
            // WalleChannelReader is given "d-1" as its default. Any error leaves the empty string,
            // which the next step replaces.
            channel = WalleChannelReader.getChannel(context, "d-1");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (TextUtils.isEmpty(channel)) {
            channel = "d-1";
        }
        // A leading "d" is stripped, so "d-1" becomes "-1" and "d1024" becomes "1024"; values
        // without it are cached as read.
        channelName = channel.startsWith("d") ? channel.substring(1) : channel;
        return channelName;
    }

    public static PackageInfo getAppPackageInfo(Context context) {
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();
        try {
            // GET_SIGNATURES is requested, so the returned info also carries signatures. A failed
            // lookup returns null.
            pi = pm.getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    public static boolean isDeviceRooted() {
        try {
            // Only these two su paths are checked, and an exception counts as not rooted.
            return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        } catch (Exception e) {
            return false;
        }
    }

    public static long getPackageLastUpdateTime(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                return packageInfo.lastUpdateTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A result of 0 means the package was not found or the lookup failed.
        return 0;
    }

    public static long getAppFirstInstallTime(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi == null ? 0 : pi.firstInstallTime;
    }

    /**
     * Synchronized on the class, so concurrent calls run one at a time. The result is a new list
     * each time.
     */
    public synchronized static List<PackageInfo> getInstalledNonSystemPackages(Context context) {
        List<PackageInfo> result = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return result;
        }
        List<PackageInfo> pkgs = new ArrayList<>();
        try {
            // A failure here leaves the empty list, so the method returns no packages instead of
            // throwing.
            pkgs = pm.getInstalledPackages(PackageManager.GET_META_DATA | PackageManager.GET_PROVIDERS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pkgs == null || pkgs.isEmpty()) {
            return result;
        }
        for (PackageInfo p : pkgs) {
            /**
             * 非系统应用
             */
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                result.add(p);
            }
        }
        return result;
    }

    public static boolean isPackageEnabled(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            // Also returns false for a missing package or any lookup failure.
            return pkg != null && pkg.applicationInfo.enabled;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 安装
     */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // From Android 7 a file uri may not leave the app, so the manifest's FileProvider shares it.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile)
                : Uri.fromFile(apkFile);
        // The installer needs read permission on the content uri to open the shared APK.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            // If no activity can handle the intent, the exception is caught and only logged.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消系统无法识别的API不能调用的警告.
     */
    public static void disableHiddenApiWarnings() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        try {
            // This only makes the constructor accessible; the result is discarded and any failure
            // is ignored.
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = clazz.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Throwable e) {
        }

        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);

            // Sets the flag on the instance returned by currentActivityThread. Every reflective
            // failure is swallowed, so the caller continues.
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Throwable e) {
        }
    }

    /**
     * 未锁屏并在前台
     */
    public static boolean isScreenUnlockedAndActive(Context c) {
        if (isKeyguardLocked(c)) {
            return false;
        }
        return ActivityTaskManager.isAppForeground();
    }

    /**
     * 是否已锁屏
     */
    private static boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.inKeyguardRestrictedInputMode();
    }

    /**
     * 当前线程是否为主线程
     */
    public static boolean isMainThread() {
        // Compares loopers by identity; a thread without a looper gets null and so reports false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static String getCurrentProcessName() {
        // Falls back to the package name when no running process matches this pid or the lookup
        // throws, for example when getRunningAppProcesses returns null.
        int pid = android.os.Process.myPid();
        String processName = ContextUtil.getContext().getPackageName();
        try {
            ActivityManager mActivityManager = (ActivityManager) ContextUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                }
            }
        } catch (Exception pe) {
        }
        return processName;
    }

    public static int getVersionCode() {
        // The value comes from the BuildConfig of this package, not from the installed app's
        // package info.
        return BuildConfig.VERSION_CODE;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }
}
