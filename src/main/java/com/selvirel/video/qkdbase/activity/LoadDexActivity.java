package com.selvirel.video.qkdbase.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.selvirel.util.AppUtil;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.util.DexLog;

/**
 * Shown while the secondary dex is prepared on old devices: installs it off the main thread, then
 * stores the dex digest under "dex2-SHA1-Digest" (the start-up waits for that) and closes.
 */
public class LoadDexActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Thread(() -> {
            try {
                MultiDex.install(getApplication());
            } catch (Throwable t) {
                DexLog.log("loadDex", "install failed " + t);
            }
            SharedPreferences sp = getSharedPreferences(AppUtil.getVersionName(), Context.MODE_MULTI_PROCESS);
            sp.edit().putString("dex2-SHA1-Digest", OS.getDex2Sha1(getApplication())).commit();
            DexLog.log("loadDex", "dex installed");
            runOnUiThread(this::finish);
        }, "load-dex").start();
    }

}
