/*
 * A transparent dialog with a title, a cancel button and a confirm button; cancel only closes it,
 * and confirm closes it and then calls the listener set through setConfirmListener, if any.
 */
package com.selvirel.video.qkdbase.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogCard;

/**
 * Asks the user to grant app-usage access; confirm closes the dialog and calls the listener.
 */
public class AppPermissionDialog extends BaseDialog {

    public interface OnConfirmListener {
        void onConfirm(AppPermissionDialog dialog);
    }

    private OnConfirmListener confirmListener;

    public AppPermissionDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        DialogCard card = new DialogCard(context);
        card.setTitle("需要开启使用情况访问权限");
        card.addButton("取消", false, v -> dismiss());
        card.addButton("去开启", true, v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm(this);
            }
        });
        // 280 density-independent pixels converted to pixels: at density 3 the card is 840 px
        // wide, and its height wraps the content.
        setContentView(card, new ViewGroup.LayoutParams(
                (int) (280 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns the dialog so calls can be chained; with a null listener, confirm only closes it.
     */
    public AppPermissionDialog setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }
}
