package com.selvirel.test;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host set-up: the JVM has no Android native libraries and Robolectric's ApplicationInfo has no
 * nativeLibraryDir, so Fresco's SoLoader.init runs in SoLoader's own test mode.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
