package com.selvirel.video.qkdbase.ad.coin.reward;

/**
 * Told the coins of the "watch one more ad" task once its ad is ready.
 */
public interface OnReAdTaskListener {

    void onReAdTaskCoin(int taskCoin);
}
