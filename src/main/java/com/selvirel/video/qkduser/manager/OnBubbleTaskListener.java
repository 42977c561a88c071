/*
 * Callbacks for the reward bubble layer; the managers shown call only onFinish, after a reward
 * succeeds.
 */
package com.selvirel.video.qkduser.manager;

import com.selvirel.sdk.user.model.Bubble;

/**
 * 监听领取奖励浮层
 */
public interface OnBubbleTaskListener {
    /**
     * 浮层展示
     */
    void onStartShowBubble();

    /**
     * 浮层隐藏
     */
    void onAllBubbleTaskDone();

    void onFinish(boolean isH5Task, int coin, Bubble bubble);
}
