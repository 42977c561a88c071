/*
 * A single shared instance keeps the dialog now on screen and a waiting list. showDialog resolves
 * the dialog to show, checks its page, inserts it by priority and calls showNext. The dismiss hook
 * placed on each BaseDialog calls onDismissed, which clears the current entry, removes the dialog
 * from the list and shows the next one. The fields are plain and unsynchronized.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the app's dialogs one at a time: a dialog asked for while another shows waits in a list
 * ordered by priority (higher first) and shows when the current one is dismissed. A dialog whose
 * page is finishing, or that refuses the page, is dropped.
 */
public class DialogManager {

    private static final DialogManager INSTANCE = new DialogManager();

    /**
     * Waiting entries, kept by the insert in show in non-increasing priority order; index 0 is
     * shown next.
     */
    private final List<Entry> cards = new ArrayList<>();
    /**
     * The entry on screen, or null; showNext replaces it only once its dialog no longer reports
     * showing.
     */
    private Entry showing;

    private static class Entry {
        final Context context;
        final DialogConstraintImp dialog;

        Entry(Context context, DialogConstraintImp dialog) {
            this.context = context;
            this.dialog = dialog;
        }
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public static void showDialog(Context context, BaseDialog dialog) {
        INSTANCE.show(context, dialog);
    }

    /** True when no dialog is showing or waiting. */
    public boolean isCardListEmpty() {
        return showing == null && cards.isEmpty();
    }

    private void show(Context context, BaseDialog dialog) {
        if (dialog == null || isPageGone(context)) {
            return;
        }
        // buildReal may hand back another dialog to show; null falls back to the BaseDialog
        // itself.
        DialogConstraintImp real = dialog.buildReal(context);
        if (real == null) {
            real = dialog;
        }
        if (!real.checkCanShow(QKPageConfig.TargetView.of(context))) {
            return;
        }
        final DialogConstraintImp target = real;
        // Only BaseDialog targets get the dismiss hook; any other DialogConstraintImp is cleared
        // only when a later showNext finds it no longer showing.
        if (target instanceof BaseDialog) {
            ((BaseDialog) target).addOnDismissListener(d -> onDismissed(target));
        }
        Entry entry = new Entry(context, target);
        int index = 0;
        // Skips every entry of equal or higher priority, so equal priorities keep arrival order:
        // with waiting priorities [5, 3], a new 3 goes to index 2 and a new 4 to index 1.
        while (index < cards.size() && cards.get(index).dialog.getPriority() >= target.getPriority()) {
            index++;
        }
        cards.add(index, entry);
        // Returns at once while a dialog is still on screen, leaving the new entry to wait.
        showNext();
    }

    private static boolean isPageGone(Context context) {
        Activity activity = QKPageConfig.findActivity(context);
        // A context with no activity in its wrapper chain never counts as gone.
        return activity != null && activity.isFinishing();
    }

    private void showNext() {
        if (showing != null && showing.dialog.isShowing()) {
            return;
        }
        showing = null;
        while (!cards.isEmpty()) {
            Entry next = cards.remove(0);
            // Entries whose page finished while they waited are dropped unshown.
            if (isPageGone(next.context)) {
                continue;
            }
            showing = next;
            try {
                if (next.dialog instanceof BaseDialog) {
                    ((BaseDialog) next.dialog).showReal(next.context);
                } else {
                    next.dialog.show();
                }
                return;
            } catch (RuntimeException e) {
                // A dialog that throws while showing is dropped and the loop tries the next entry.
                showing = null;
            }
        }
    }

    private void onDismissed(DialogConstraintImp dialog) {
        if (showing != null && showing.dialog == dialog) {
            showing = null;
        }
        // Walks backwards so removals don't shift indices still to visit, and drops every waiting
        // copy of the dialog, for example one queued twice.
        for (int i = cards.size() - 1; i >= 0; i--) {
            if (cards.get(i).dialog == dialog) {
                cards.remove(i);
            }
        }
        showNext();
    }

}
