package com.selvirel.video.qkdbase.manager;

import com.selvirel.sdk.user.model.Bubble;
import com.selvirel.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Today's video watch time (milliseconds), kept in preferences: all videos, long videos and small
 * videos. Watch-time coin bubbles compare their required time with it.
 */
public class PlayDurationManager {

    private static final String KEY_DAY = "key_play_duration_day";
    private static final String KEY_TOTAL = "key_play_duration_total";
    private static final String KEY_VIDEO = "key_play_duration_video";
    private static final String KEY_SMALL_VIDEO = "key_play_duration_small_video";

    private static volatile PlayDurationManager instance;

    private final List<Bubble> bubbles = new ArrayList<>();

    public static PlayDurationManager getInstance() {
        if (instance == null) {
            synchronized (PlayDurationManager.class) {
                if (instance == null) {
                    instance = new PlayDurationManager();
                }
            }
        }
        return instance;
    }

    /** "mm:ss" of a duration in milliseconds (negative counts as 0). */
    public static String formatDuration(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Preference key that marks a bubble's dialog as shown. */
    public static String getBubbleDialogKey(String bubbleId) {
        return "key_bubble_dialog_" + bubbleId;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** Starts a new day's count when the day changed. */
    private synchronized void checkDay() {
        String day = today();
        if (!day.equals(SpUtil.getString(KEY_DAY, ""))) {
            SpUtil.putString(KEY_DAY, day);
            SpUtil.putLong(KEY_TOTAL, 0L);
            SpUtil.putLong(KEY_VIDEO, 0L);
            SpUtil.putLong(KEY_SMALL_VIDEO, 0L);
        }
    }

    /**
     * Adds watch time.
     *
     * @param isSmallVideo a small (vertical) video, otherwise a long one
     * @param watchTime    milliseconds watched
     */
    public synchronized void addWatchTime(boolean isSmallVideo, long watchTime) {
        if (watchTime <= 0) {
            return;
        }
        checkDay();
        SpUtil.putLong(KEY_TOTAL, SpUtil.getLong(KEY_TOTAL, 0L) + watchTime);
        String key = isSmallVideo ? KEY_SMALL_VIDEO : KEY_VIDEO;
        SpUtil.putLong(key, SpUtil.getLong(key, 0L) + watchTime);
    }

    /** Today's watch time of all videos. */
    public long getPlayDuration() {
        checkDay();
        return SpUtil.getLong(KEY_TOTAL, 0L);
    }

    public long getVideoPlayDuration() {
        checkDay();
        return SpUtil.getLong(KEY_VIDEO, 0L);
    }

    public long getSmallVideoPlayDuration() {
        checkDay();
        return SpUtil.getLong(KEY_SMALL_VIDEO, 0L);
    }

    /** A new task list arrived: a new day starts a new count. */
    public void onCoinTasksRefreshed() {
        checkDay();
    }

    /** The watch-time bubbles of the latest task list. */
    public synchronized void setBubbles(List<Bubble> list) {
        bubbles.clear();
        if (list != null) {
            bubbles.addAll(list);
        }
    }

    /** Takes the bubbles' new states (after one was collected) and keeps the day's count. */
    public synchronized void syncPlayDuration(List<Bubble> list) {
        setBubbles(list);
        checkDay();
    }
}
