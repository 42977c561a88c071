/*
 * Picks the coin dialog variant by the A/B red-packet flag, building RedPacketAdDialog when it is
 * on and CoinAdDialog otherwise, both from the same activity, layout flags and options.
 */
package com.selvirel.video.qkdbase.ad.coin.dialog;

import android.app.Activity;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.video.qkdbase.ad.coin.CoinDialogManager;

public class CoinAdDialogFactory {

    public final static BaseCoinAdDialog create(Activity activity, boolean isCompact, boolean isFullPage, CoinDialogManager.DialogOptions options) {
        BaseCoinAdDialog coinAdDialog;
        if (AbTestManager.getInstance().isRedPacketDialogEnable()) {
            coinAdDialog = new RedPacketAdDialog(activity, isCompact, isFullPage, options);
        } else {
            coinAdDialog = new CoinAdDialog(activity, isCompact, isFullPage, options);
        }
        return coinAdDialog;
    }

}
