// Stand-in for the Huawei receiver-whitelist fix (com.llew.huawei.verifier): it patches a Huawei
// ROM's LoadedApk, which no other host has, so the hook does nothing.
package com.llew.huawei.verifier;

import android.app.Application;

public class LoadedApkHuaWei {
    public static void hookHuaWeiVerifier(Application application) {
    }
}
