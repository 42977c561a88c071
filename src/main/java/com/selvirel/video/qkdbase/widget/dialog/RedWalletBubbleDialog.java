package com.selvirel.video.qkdbase.widget.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogCard;

/**
 * The red wallet of a play-time bubble: before the time is reached it says how much longer to
 * watch and offers the video tab; afterwards it offers to open the wallet.
 */
public class RedWalletBubbleDialog extends BaseDialog {

    public interface OnItemClickListener {
        void onDialogCloseClick();

        void onOpenRedWalletClick();

        void onOpenVideoTabClick();
    }

    private final DialogCard card;
    private OnItemClickListener onItemClickListener;

    /** notComplete: the watch time is not reached yet. */
    public RedWalletBubbleDialog(@NonNull Activity activity, boolean notComplete) {
        super(activity, R.style.DialogTransparent);
        card = new DialogCard(activity);
        card.setTitle(notComplete ? "看视频领红包" : "红包已到账");
        card.addButton("关闭", false, v -> {
            dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onDialogCloseClick();
            }
        });
        card.addButton(notComplete ? "去看视频" : "开红包", true, v -> {
            dismiss();
            if (onItemClickListener != null) {
                if (notComplete) {
                    onItemClickListener.onOpenVideoTabClick();
                } else {
                    onItemClickListener.onOpenRedWalletClick();
                }
            }
        });
        setContentView(card, new ViewGroup.LayoutParams(
                (int) (280 * activity.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The watch time still needed, already formatted. */
    public void setDuration(String duration) {
        card.setContent("再看" + duration + "即可领取");
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
