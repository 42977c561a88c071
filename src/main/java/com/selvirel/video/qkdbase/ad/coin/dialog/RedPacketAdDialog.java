package com.selvirel.video.qkdbase.ad.coin.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selvirel.video.qkdbase.ad.coin.CoinDialogManager;

/**
 * The coin-reward dialog in its red-packet variant (chosen by an A/B flag). It has the coin
 * dialog's content and behaviour.
 */
public class RedPacketAdDialog extends CoinAdDialog {

    public RedPacketAdDialog(@NonNull Context context, boolean isCompact, boolean isFullPage, CoinDialogManager.DialogOptions options) {
        super(context, isCompact, isFullPage, options);
    }
}
