/*
 * Builds a fixed card with a title, a text and two buttons. Each button first dismisses the dialog
 * and then calls its listener, if one is set. The listener fields are read at click time, so they
 * may be set after construction.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.video.qkdbase.R;

/**
 * Offers to open the settings page where the lock-screen page is allowed.
 */
public class LockScreenAlertDialog extends BaseDialog {

    private final DialogCard card;
    private View.OnClickListener mConfirmListener;
    private View.OnClickListener mCancelListener;

    public LockScreenAlertDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        card = new DialogCard(context);
        card.setTitle("开启锁屏天气");
        card.setContent("在设置中允许锁屏显示，锁屏时也能看天气");
        // Dismissing comes before the listener, so the listener runs with the dialog already
        // closing.
        card.addButton("暂不", false, v -> {
            dismiss();
            if (mCancelListener != null) {
                mCancelListener.onClick(v);
            }
        });
        card.addButton("去设置", true, v -> {
            dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onClick(v);
            }
        });
        // The card is 280 dp wide in pixels, e.g. 840 px at density 3.0, and its height wraps the
        // content.
        setContentView(card, new ViewGroup.LayoutParams(
                (int) (280 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setmConfirmListener(View.OnClickListener listener) {
        this.mConfirmListener = listener;
    }

    public void setmCancelListener(View.OnClickListener listener) {
        this.mCancelListener = listener;
    }

    /**
     * Unlike the two button listeners, this one gets the dialog's own cancel event rather than a
     * button click.
     */
    public void setmOnCancelListener(DialogInterface.OnCancelListener listener) {
        setOnCancelListener(listener);
    }
}
