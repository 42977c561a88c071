/*
 * A chainable alert built on a DialogCard that is 280dp wide. Logo, title and content setters
 * write straight to the card. Button texts and listeners are only stored, and onCreate reads them
 * when it adds the buttons. So setConfirmText and setCancelText must be called before the dialog
 * is first created. Each button dismisses first and then passes the dialog to its listener.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogCard;

/**
 * A coin alert: logo, title, message, a confirm and a cancel button; each button closes the
 * dialog and then calls its listener.
 */
public class CoinAlertDialog extends BaseDialog {

    public interface OnButtonClickListener {
        void onClick(CoinAlertDialog dialog);
    }

    private final DialogCard card;
    /**
     * Used when setConfirmText or setCancelText is not called before onCreate.
     */
    private String confirmText = "确定";
    private String cancelText = "取消";
    private OnButtonClickListener confirmClickListener;
    private OnButtonClickListener cancelClickListener;

    public CoinAlertDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        card = new DialogCard(context);
        // 280dp is truncated to pixels, e.g. 840 at density 3; the height wraps the card.
        setContentView(card, new ViewGroup.LayoutParams(
                (int) (280 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancel is added first, so it sits left of confirm; both take equal width in the row.
        card.addButton(cancelText, false, v -> {
            dismiss();
            if (cancelClickListener != null) {
                cancelClickListener.onClick(this);
            }
        });
        card.addButton(confirmText, true, v -> {
            dismiss();
            if (confirmClickListener != null) {
                confirmClickListener.onClick(this);
            }
        });
    }

    /**
     * A null or empty url hides the logo area.
     */
    public CoinAlertDialog setLogoImage(String url) {
        card.setImageUrl(url);
        return this;
    }

    public CoinAlertDialog setTitle(String title) {
        card.setTitle(title);
        return this;
    }

    public CoinAlertDialog setContent(String content) {
        card.setContent(content);
        return this;
    }

    /**
     * The text only reaches a button that onCreate builds after this call.
     */
    public CoinAlertDialog setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public CoinAlertDialog setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public CoinAlertDialog setConfirmClickListener(OnButtonClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public CoinAlertDialog setCancelClickListener(OnButtonClickListener listener) {
        cancelClickListener = listener;
        return this;
    }
}
