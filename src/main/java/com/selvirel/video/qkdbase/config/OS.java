/*
 * Answers process and package questions: this process's name, cached from the platform or /proc or
 * looked up in the activity manager, the digest recorded for classes2.dex in the APK's manifest,
 * and a jump to the app's market page. Failures are swallowed and give null, "" or no action.
 */
package com.selvirel.video.qkdbase.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Process and package facts used at start-up, and the app-market jump.
 */
public class OS {

    public static boolean isDebug = false;

    private static String currentProcessName;

    /** This process's name, read from /proc once. */
    public static String getCurrentProcessName() {
        // A failed read leaves the field null, so the next call tries again.
        if (currentProcessName == null) {
            // From API 28 the platform gives the name directly; older versions read the process's
            // command line.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                currentProcessName = android.app.Application.getProcessName();
            } else {
                try (BufferedReader reader = new BufferedReader(
                        new FileReader("/proc/" + Process.myPid() + "/cmdline"))) {
                    String line = reader.readLine();
                    if (line != null) {
                        // trim also strips any trailing NUL padding, since it removes every
                        // character at or below U+0020.
                        currentProcessName = line.trim();
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return currentProcessName;
    }

    /** This process's name as the activity manager knows it; falls back to getCurrentProcessName. */
    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    // Matched on this pid; with no list or no match, the name from
                    // getCurrentProcessName is returned.
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return getCurrentProcessName();
    }

    /**
     * The SHA1-Digest the APK's manifest records for the secondary dex (classes2.dex), or "" when
     * there is none.
     */
    public static String getDex2Sha1(Context context) {
        try (JarFile jar = new JarFile(context.getApplicationInfo().sourceDir)) {
            Manifest manifest = jar.getManifest();
            if (manifest != null) {
                // Per-entry sections of the JAR manifest are looked up by entry name; an APK
                // without this section or without a manifest gives "".
                Attributes attributes = manifest.getAttributes("classes2.dex");
                if (attributes != null) {
                    String digest = attributes.getValue("SHA1-Digest");
                    return digest == null ? "" : digest;
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** Opens this app's page in the installed app market. */
    public static void goAppMarket(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no app to handle market links, nothing happens.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
