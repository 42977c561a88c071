package com.selvirel.video.qkdbase.ad.coin;

/**
 * Callbacks of the coin-reward dialog; callers override only the ones they need.
 */
public interface OnCoinListener {

    default void onReward(boolean success, int count, int coin, String taskId) {
    }

    default void onReward(boolean success, boolean doubled, int count, int coin, String taskId) {
    }

    default void onRewardAdClose(String taskId, boolean rewardAdSuccess) {
    }

    /**
     * @param state 1 the reward video finished, 2 it failed to play, 0 it failed to load
     */
    default void onRewardAdCloseOnly(int state) {
    }

    default void onLastCoinDialogClose() {
    }

    default void onCenterOtherTypeButtonClick() {
    }

    default void onJumpToH5Dialog(String taskId) {
    }
}
