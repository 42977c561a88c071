package com.selvirel.video.qkdbase.manager.coin;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;

/**
 * Task facts for the notification's battery row.
 */
public class HourTaskMainProcessDataFetcher {

    /** The battery row shows while the coin tasks are on. */
    public static boolean isBatteryShouldShowInNotify() {
        return CoinTaskManager.getInstance().isCoinTaskEnabled();
    }

    /** The charge task pays a reward. */
    public static boolean hasChargeTask() {
        return ChargeTaskMainProcessDataFetcher.getChargeCoin() > 0;
    }

    public static boolean isLogin() {
        return AccountUtil.getInstance().isLogin();
    }
}
