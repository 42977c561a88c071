/*
 * A one-button card with a fixed title, 280dp wide; the button only dismisses, and setData fills
 * the message.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogCard;

/**
 * The withdraw page's common questions.
 */
public class WithdrawFaqDialog extends BaseDialog {

    private final DialogCard card;

    public WithdrawFaqDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        card = new DialogCard(context);
        card.setTitle("提现常见问题");
        card.addButton("知道了", true, v -> dismiss());
        setContentView(card, new ViewGroup.LayoutParams(
                (int) (280 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** free: the free-withdrawal line; msg: the answer text. */
    public void setData(String free, String msg) {
        // free "A" and msg "B" give "A\nB"; an empty free shows msg alone.
        card.setContent(TextUtils.isEmpty(free) ? msg : free + "\n" + msg);
    }
}
