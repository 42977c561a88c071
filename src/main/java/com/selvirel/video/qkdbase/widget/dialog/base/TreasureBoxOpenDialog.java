/*
 * Builds a one-button card whose title carries the coin count and whose text gives the extra coins
 * only when there are any. The button dismisses the dialog and then calls the cancel listener,
 * which is read at click time.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.video.qkdbase.R;

/**
 * Shows the coins a treasure box gave (and the extra ones); closing calls the cancel listener.
 */
public class TreasureBoxOpenDialog extends BaseDialog {

    private View.OnClickListener cancelListener;

    public TreasureBoxOpenDialog(@NonNull Activity activity, int coin, int extraCoin) {
        super(activity, R.style.DialogTransparent);
        DialogCard card = new DialogCard(activity);
        card.setTitle("宝箱开启 +" + coin + "金币");
        // An extraCoin of 0 or less gives null content; coin 50 with extra 10 gives both lines.
        card.setContent(extraCoin > 0 ? "额外奖励 +" + extraCoin + "金币" : null);
        card.addButton("知道了", true, v -> {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        });
        // 280 dp wide in pixels, with the height wrapping the content.
        setContentView(card, new ViewGroup.LayoutParams(
                (int) (280 * activity.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }
}
