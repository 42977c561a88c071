// Stand-in for the iFlytek text-to-speech synthesizer (com.iflytek.cloud.SpeechSynthesizer): the
// vendor engine and service are not served here. It produces no sound; speaking a text reports,
// on the main thread, begin, progress to 100 % and completion without error. stopSpeaking drops
// what has not been reported yet.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static SpeechSynthesizer sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (sInstance == null) {
            sInstance = new SpeechSynthesizer();
        }
        if (listener != null) {
            sInstance.mainHandler.post(() -> listener.onInit(0));
        }
        return sInstance;
    }

    /** The synthesizer made by createSynthesizer, or null before it or after destroy. */
    public static synchronized SpeechSynthesizer getSynthesizer() {
        return sInstance;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    /** Returns 0 (request accepted); the outcome arrives through the listener. */
    public int startSpeaking(final String text, final SynthesizerListener listener) {
        mainHandler.removeCallbacksAndMessages(null);
        if (listener != null) {
            int length = text == null ? 0 : text.length();
            mainHandler.post(() -> {
                listener.onSpeakBegin();
                listener.onBufferProgress(100, 0, length, null);
                listener.onSpeakProgress(100, 0, length);
                listener.onCompleted(null);
            });
        }
        return 0;
    }

    public void stopSpeaking() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public synchronized boolean destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        synchronized (SpeechSynthesizer.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        return true;
    }
}
