package com.selvirel.test;

import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Host set-up: DialogManager is one queue per process and Robolectric keeps statics from test to
 * test, so a dialog an earlier test left showing (on its own, long gone screen) would hold the
 * queue. Tests that open dialogs empty it first.
 */
public final class DialogQueue {
    private DialogQueue() {
    }

    public static void empty() {
        try {
            Object manager = DialogManager.getInstance();
            Field showing = DialogManager.class.getDeclaredField("showing");
            showing.setAccessible(true);
            showing.set(manager, null);
            Field cards = DialogManager.class.getDeclaredField("cards");
            cards.setAccessible(true);
            ((List<?>) cards.get(manager)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
