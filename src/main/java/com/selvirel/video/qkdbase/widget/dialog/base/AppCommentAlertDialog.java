/*
 * Asks for a rating on a 280dp card. The constructor adds three buttons, left to right: the close
 * mark, the question button, and the filled rate button. Each one dismisses first, then calls its
 * View listener with the clicked button. Listeners are read at click time, so they may be set
 * anytime before the click. The title comes from setTitleContent.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.video.qkdbase.R;

/**
 * Asks for a rating in the app market after a withdrawal; the title names what was withdrawn.
 * Confirm rates, cancel opens the FAQ, the close mark just closes.
 */
public class AppCommentAlertDialog extends BaseDialog {

    private final DialogCard card;
    private View.OnClickListener mConfirmListener;
    private View.OnClickListener mCancelListener;
    private View.OnClickListener mCloseListener;

    public AppCommentAlertDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        card = new DialogCard(context);
        // All three buttons get equal weight, so the close mark is as wide as the others.
        card.addButton("×", false, v -> {
            dismiss();
            if (mCloseListener != null) {
                mCloseListener.onClick(v);
            }
        });
        card.addButton("有问题", false, v -> {
            dismiss();
            if (mCancelListener != null) {
                mCancelListener.onClick(v);
            }
        });
        card.addButton("去评价", true, v -> {
            dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onClick(v);
            }
        });
        setContentView(card, new ViewGroup.LayoutParams(
                (int) (280 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitleContent(String title) {
        card.setTitle(title);
    }

    public void setmCloseListener(View.OnClickListener listener) {
        this.mCloseListener = listener;
    }

    public void setmConfirmListener(View.OnClickListener listener) {
        this.mConfirmListener = listener;
    }

    public void setmCancelListener(View.OnClickListener listener) {
        this.mCancelListener = listener;
    }

    /**
     * Fires only when the dialog is cancelled, e.g. with back, and not when these buttons call
     * dismiss.
     */
    public void setmOnCancelListener(DialogInterface.OnCancelListener listener) {
        setOnCancelListener(listener);
    }
}
