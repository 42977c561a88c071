/*
 * A two-button card with a fixed title, 280dp wide, whose message comes from setTips. Cancel only
 * dismisses. Confirm dismisses and then hands the dialog to the listener if one is set. The
 * listener is read at click time, so it may be set after construction.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogCard;

/**
 * Explains why the storage permission is needed and offers to open the settings.
 */
public class StoragePermissionDialog extends BaseDialog {

    public interface OnConfirmClickListener {
        void onConfirm(StoragePermissionDialog dialog);
    }

    private final DialogCard card;
    private OnConfirmClickListener confirmClickListener;

    public StoragePermissionDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        card = new DialogCard(context);
        card.setTitle("需要存储权限");
        // Cancel gives no callback, so callers learn of it only through dismiss listeners.
        card.addButton("取消", false, v -> dismiss());
        card.addButton("去开启", true, v -> {
            dismiss();
            if (confirmClickListener != null) {
                confirmClickListener.onConfirm(this);
            }
        });
        setContentView(card, new ViewGroup.LayoutParams(
                (int) (280 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A null or empty tip hides the message line.
     */
    public void setTips(String tips) {
        card.setContent(tips);
    }

    public void setConfirmClickListener(OnConfirmClickListener listener) {
        this.confirmClickListener = listener;
    }
}
