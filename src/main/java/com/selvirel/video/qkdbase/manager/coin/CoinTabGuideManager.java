package com.selvirel.video.qkdbase.manager.coin;

import com.selvirel.util.SpUtil;

/**
 * Guides on the coin (Me) tab: whether the hour-task guide is due, and the guide's state after a
 * reward.
 */
public class CoinTabGuideManager {

    private static final String KEY_HOUR_GUIDE = "key_task_guide_hour";

    private static volatile CoinTabGuideManager instance;

    private boolean guideShowing;
    private boolean rewardReceived;

    public static CoinTabGuideManager getInstance() {
        if (instance == null) {
            synchronized (CoinTabGuideManager.class) {
                if (instance == null) {
                    instance = new CoinTabGuideManager();
                }
            }
        }
        return instance;
    }

    /** The hour-task guide shows once, while hour tasks exist. */
    public boolean shouldShowHourTaskGuide() {
        return HourTaskManager.hasHourTask() && !SpUtil.getBoolean(KEY_HOUR_GUIDE, false);
    }

    public void onRewardReceived() {
        rewardReceived = true;
        guideShowing = false;
    }

    public void dismissGuide() {
        guideShowing = false;
    }

    /** Re-evaluates the guide after the task list or a reward changed. */
    public void updateGuide() {
        guideShowing = shouldShowHourTaskGuide() && !rewardReceived;
    }
}
