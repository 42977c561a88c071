package com.selvirel.video.qkdbase.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogCard;

/**
 * Tells the user coins were credited (e.g. a compensation): message, coin count and one button.
 */
public class CoinGainDialog extends BaseDialog {

    private final DialogCard card;
    private String from;

    public CoinGainDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        card = new DialogCard(context);
        setContentView(card, new ViewGroup.LayoutParams(
                (int) (280 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * content and coin are shown; subContent, when given, goes under them; the button shows
     * buttonText (default "知道了") and calls buttonListener (may be null) after closing.
     */
    public void setData(String content, int coin, String subContent, String imageUrl, String buttonText,
                        View.OnClickListener buttonListener, String from) {
        this.from = from;
        card.setImageUrl(imageUrl);
        card.setTitle("+" + coin + "金币");
        card.setContent(TextUtils.isEmpty(subContent) ? content : content + "\n" + subContent);
        card.addButton(TextUtils.isEmpty(buttonText) ? "知道了" : buttonText, true, v -> {
            dismiss();
            if (buttonListener != null) {
                buttonListener.onClick(v);
            }
        });
    }

    public String getFrom() {
        return from;
    }
}
