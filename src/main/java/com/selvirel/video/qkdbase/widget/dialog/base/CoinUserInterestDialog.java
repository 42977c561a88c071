/*
 * Built only through newInstance, which stores the task and source for callers to read later. It
 * also builds a 280dp card with a fixed title and one button that dismisses.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.selvirel.sdk.user.model.CoinTask;
import com.selvirel.video.qkdbase.R;

/**
 * Shown for the "tell us your interests" coin task of the task list.
 */
public class CoinUserInterestDialog extends BaseDialog {

    private CoinTask task;
    private int from;

    /**
     * Private, so task and from are always set through newInstance.
     */
    private CoinUserInterestDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
    }

    public static CoinUserInterestDialog newInstance(Context context, CoinTask task, int from) {
        CoinUserInterestDialog dialog = new CoinUserInterestDialog(context);
        dialog.task = task;
        dialog.from = from;
        DialogCard card = new DialogCard(context);
        card.setTitle("选择感兴趣的内容");
        // The lambda captures the local dialog, the same object returned below.
        card.addButton("知道了", true, v -> dialog.dismiss());
        dialog.setContentView(card, new ViewGroup.LayoutParams(
                (int) (280 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    public CoinTask getTask() {
        return task;
    }

    public int getFrom() {
        return from;
    }
}
