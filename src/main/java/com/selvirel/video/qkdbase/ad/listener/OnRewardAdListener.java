package com.selvirel.video.qkdbase.ad.listener;

/**
 * Callbacks of a reward video ad; callers override only the ones they need.
 */
public interface OnRewardAdListener {

    default void onAdShow() {
    }

    default void onAdClick() {
    }

    /**
     * @param rewardAdSuccess whether the video was watched to the reward point
     */
    default void onAdClose(boolean rewardAdSuccess) {
    }

    default void onAdVideoError() {
    }

    default void onAdLoadError() {
    }

    default void onAdVideoComplete() {
    }

    default void onAdSkip() {
    }
}
