/*
 * Singleton that decides when to offer a rewarded-ad float in exchange for ad-free playback, and
 * that tracks the ad-free period once it is earned. Its counters are stored through SpUtil, so
 * they survive restarts, and init must run first to load them. onVideoPlaying counts play ticks
 * until the configured threshold triggers the first float. After that, onGetConfig and the
 * countdown timer offer the float again once each interval has passed. Every offer goes through
 * tryShowFloat, which only posts a LocalEvent; the counters change when onFloatShow reports that
 * the float was really shown.
 */
package com.selvirel.video.qkdbase.manager.removead;

import android.os.Handler;

import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.AccountSPKey;
import com.selvirel.sdk.config.model.AdListModel2;
import com.selvirel.sdk.config.model.VideoPlayRemoveAdConfig;
import com.selvirel.sdk.event.LocalEvent;
import com.selvirel.util.DLog;
import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabItem;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.timer.model.CountDownTimerWithPause;

import org.greenrobot.eventbus.EventBus;

public class RemoveAdManager {

    public static final String TAG = "RAManager";

    /**
     * Counts onVideoPlaying calls made before the threshold; it is stored only until the first
     * float appears.
     */
    private long playDuration;
    private long lastFloatShowTime;
    /**
     * Zero means no ad-free period was ever started, so isRemoveAdActive sees a huge elapsed time
     * and returns false.
     */
    private long removeAdStartTime;
    /**
     * Number of floats shown today, capped by the config's float count and reset by init when a
     * new day begins.
     */
    private int floatShowCount;
    private boolean firstFloatShown;
    private boolean isRemoveAd;
    /**
     * Set only when an interval countdown, not an ad-free one, runs out; cleared again by
     * onFloatShow.
     */
    private boolean countdownFinished;
    /**
     * At most one timer runs at a time, because startAdCountdown cancels the old one before
     * replacing it.
     */
    private CountDownTimerWithPause countdownTimer;

    public static RemoveAdManager getInstance() {
        return RemoveAdManager.Holder.instance;
    }

    public void init() {
        playDuration = SpUtil.getLong(AccountSPKey.getRemoveAdPlayDurationKey(), 0L);
        lastFloatShowTime = SpUtil.getLong(AccountSPKey.getRemoveAdLastFloatTimeKey(), 0L);
        floatShowCount = SpUtil.getInt(AccountSPKey.getRemoveAdFloatCountKey(), 0);
        firstFloatShown = SpUtil.getBoolean(AccountSPKey.getRemoveAdFirstFloatKey(), false);
        removeAdStartTime = SpUtil.getLong(AccountSPKey.getRemoveAdStartTimeKey(), 0L);

        int storedDay = SpUtil.getInt(AccountSPKey.getRemoveAdDayKey(), 0);
        int today = DateAndTimeUtils.getTodayNumber();
        // On a new day the daily show count restarts at zero; with the stored default of 0, the
        // first run also takes this branch.
        if (today > storedDay) {
            floatShowCount = 0;
            SpUtil.putInt(AccountSPKey.getRemoveAdDayKey(), today);
            SpUtil.putInt(AccountSPKey.getRemoveAdFloatCountKey(), 0);
        }
        isRemoveAd = isRemoveAdActive();
        if (isRemoveAd) {
            VideoPlayRemoveAdConfig config = getConfig();
            // For a 30-minute period started 10 minutes ago, the timer gets 1,800,000 − 600,000 =
            // 1,200,000 ms.
            if (config != null) {
                // count down only the remaining part of the ad-free period
                startAdCountdown(true, config.getRemoveAdDuration() * 60 * 1000 - (getCurrentTime() - removeAdStartTime));
            }
        }
        DLog.debug(TAG, "init " +
                " mPlayDuration = " + playDuration +
                "， mLastFloatShowTime = " + lastFloatShowTime +
                "， mFloatShowTimeCount = " + floatShowCount +
                "， mIsFirstFloatShown = " + firstFloatShown);
    }

    public void onGetConfig() {
        VideoPlayRemoveAdConfig config = getConfig();
        if (config == null) {
            return;
        }
        // Before the first float, the play-duration threshold in onVideoPlaying decides when to
        // show it, so this path waits.
        if (!firstFloatShown) {
            DLog.debug(TAG, "onGetConfig , first float not shown~ ");
            return;
        }
        isRemoveAd = isRemoveAdActive();
        if (isRemoveAd) {
            DLog.debug(TAG, "onGetConfig , mIsRemoveAd return~ ");
            return;
        }
        // With a 600 s interval and the last show 200 s ago, the countdown gets 600,000 − 200,000
        // = 400,000 ms.
        if (getCurrentTime() - lastFloatShowTime < config.getIntervalDuration() * 1000) {
            // count down only the remaining part of the interval
            startCountdown(config.getIntervalDuration() * 1000 - (getCurrentTime() - lastFloatShowTime));
        } else {
            DLog.debug(TAG, "onGetConfig , try show float~~ ");
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one.
            new Handler().postDelayed(() -> tryShowFloat(config), 3000);
        }
    }

    public void onVideoPlaying() {
        VideoPlayRemoveAdConfig config = getConfig();
        if (config == null) {
            return;
        }
        int targetPlayDuration = config.getPlayDuration();
        // Once the threshold is reached, every later call tries to show the float again without
        // counting, until onFloatShow sets firstFloatShown; after that the counter only grows in
        // memory.
        if (!firstFloatShown && playDuration >= targetPlayDuration) {
            DLog.debug(TAG, "onVideoPlaying , showFloat~ "
                    + "mPlayDuration = " + playDuration + "， targetPlayDuration = " + targetPlayDuration);
            tryShowFloat(config);
        } else {
            playDuration++;
        }
    }

    public void savePlayDuration() {
        // After the first float the play count no longer matters, so it is no longer saved.
        if (firstFloatShown) {
            return;
        }
        SpUtil.putLong(AccountSPKey.getRemoveAdPlayDurationKey(), playDuration);
    }

    private void tryShowFloat(VideoPlayRemoveAdConfig config) {
        if (config == null) {
            return;
        }
        // Daily cap: with a limit of 3 and 3 shows already today, nothing is posted.
        if (floatShowCount >= config.getFloatShowCount()) {
            DLog.debug(TAG, "try show float, return." +
                    "  mFloatShowTimeCount = " + floatShowCount + ",targetCount =  " + config.getFloatShowCount());
            return;
        }
        DLog.debug(TAG, "try show float~~ ");
        // Posting does not update any counter; the counters change only when the display side
        // calls onFloatShow.
        EventBus.getDefault().post(new LocalEvent().type(8).data(config));
    }

    public void onFloatShow() {
        DLog.debug(TAG, "onFloatShow");
        lastFloatShowTime = getCurrentTime();
        SpUtil.putLong(AccountSPKey.getRemoveAdLastFloatTimeKey(), lastFloatShowTime);
        floatShowCount++;
        SpUtil.putInt(AccountSPKey.getRemoveAdFloatCountKey(), floatShowCount);
        firstFloatShown = true;
        SpUtil.putBoolean(AccountSPKey.getRemoveAdFirstFloatKey(), firstFloatShown);
        // Re-arms the flag so that the next interval countdown can set it again.
        countdownFinished = false;
        BottomTabItem bottomTabItem = BottomTabManager.getInstance().getBottomTabItem("person");
        if (bottomTabItem != null) {
            bottomTabItem.setRedBubbleZoom(true);
        }
    }

    public void startCountdown(long time) {
        startAdCountdown(false, time);
    }

    /**
     * time is in milliseconds and ticks every 1000 ms; isAd picks what happens when the timer
     * finishes.
     */
    public void startAdCountdown(boolean isAd, long time) {
        DLog.debug(TAG, "startCountdown , time =  " + time);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new CountDownTimerWithPause(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                DLog.debug(TAG, "Countdown , isAd = " + isAd + ", onTick  = " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                DLog.debug(TAG, "Countdown , onFinish ");
                // Cleared before chaining so that startAdCountdown does not cancel the timer that
                // has just finished.
                countdownTimer = null;
                if (isAd) {
                    VideoPlayRemoveAdConfig config = getConfig();
                    if (config != null) {
                        // When the ad-free period ends, a full interval must pass before the float
                        // is offered again.
                        startCountdown(config.getIntervalDuration() * 1000);
                    }
                    return;
                }
                countdownFinished = true;
                // getConfig may return null here, and tryShowFloat then returns without posting.
                tryShowFloat(getConfig());
            }
        };
        countdownTimer.start();
    }

    public boolean isCountdownFinished() {
        return countdownFinished;
    }

    /**
     * Records the start time for isRemoveAdActive and init, then runs the full period; 30 minutes
     * gives 1,800,000 ms.
     */
    public void startRemoveAd() {
        DLog.debug(TAG, "setRemoveAd");
        removeAdStartTime = getCurrentTime();
        SpUtil.putLong(AccountSPKey.getRemoveAdStartTimeKey(), removeAdStartTime);
        VideoPlayRemoveAdConfig config = getConfig();
        if (config != null) {
            startAdCountdown(true, config.getRemoveAdDuration() * 60 * 1000);
        }
    }

    public boolean isRemoveAdActive() {
        VideoPlayRemoveAdConfig config = getConfig();
        if (config == null || !config.enable()) {
            return false;
        }
        return getCurrentTime() - removeAdStartTime < config.getRemoveAdDuration() * 60 * 1000;
    }

    /**
     * Null means the feature is off: the A/B config must be enabled and the reward ad slot must be
     * usable.
     */
    private VideoPlayRemoveAdConfig getConfig() {
        VideoPlayRemoveAdConfig config = AbTestManager.getInstance().getVideoPlayRemoveAdConfig();
        if (config == null || !config.enable()) {
            DLog.debug(TAG, "getConfig, config is close");
            return null;
        }
        AdListModel2 model = AdManager2.getInstance().getAdListModel(AdConstants.AdPlot.REWARD_REMOVE_AD);
        if (model == null || !model.isAdUseable()) {
            DLog.debug(TAG, "getConfig, ad is close");
            return null;
        }
        return config;
    }

    private long getCurrentTime() {
        // The test environment uses the device clock; otherwise the time comes from
        // LocaleTimeTask.
        return TestEnvironmentUtil.testEnvironment ? System.currentTimeMillis() : LocaleTimeTask.getInstance().getCurrentTime();
    }

    /**
     * The holder class creates the instance when getInstance first reads it.
     */
    private static class Holder {
        static RemoveAdManager instance = new RemoveAdManager();
    }
}
