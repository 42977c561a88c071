package com.selvirel.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvirel.sdk.network.HttpConnector;

import java.util.Map;

/**
 * The SDK's local stores.
 */
public class QkdDBApi {

    private static final VideoTimerApi VIDEO_TIMER_API = new VideoTimerApi();

    public static VideoTimerApi getVideoTimerApi() {
        return VIDEO_TIMER_API;
    }

    /**
     * Watch-timer records per day, in the "sdk_video_timer" preferences; each key starts with the
     * day's time stamp and a "_".
     */
    public static class VideoTimerApi {

        private static SharedPreferences prefs() {
            Context context = HttpConnector.getContext();
            return context == null ? null : context.getSharedPreferences("sdk_video_timer", Context.MODE_PRIVATE);
        }

        /** Removes every record that is not of the given day. */
        public void clearUselessModels(String todayTimeStamp) {
            SharedPreferences prefs = prefs();
            if (prefs == null) {
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                if (todayTimeStamp == null || !entry.getKey().startsWith(todayTimeStamp + "_")) {
                    editor.remove(entry.getKey());
                }
            }
            editor.apply();
        }
    }
}
