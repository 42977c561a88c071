package com.selvirel.test;

import com.selvirel.video.qkdbase.manager.CashTaskManager;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Host set-up: Robolectric keeps statics from test to test but never destroys an earlier test's
 * MainActivity, so its weather home still listens to CashTaskManager and, being first in line,
 * would take this test's check-in prompt. Tests that wait for the home's check-in forget them.
 */
public final class EarlierHomes {
    private EarlierHomes() {
    }

    public static void forget() {
        try {
            Field listeners = CashTaskManager.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(CashTaskManager.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
