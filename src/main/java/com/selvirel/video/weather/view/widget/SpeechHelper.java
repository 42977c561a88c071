/*
 * Wraps the iFlytek speech SDK in one shared instance that sets up the text-to-speech engine,
 * starts and stops playback, and tears the engine down. init must run first, because the other
 * methods fetch the engine through SpeechSynthesizer.getSynthesizer() and do nothing, or return
 * false, when none has been created. speech raises the music stream to a fixed share of its
 * maximum before speaking and passes only the completion event on to the caller.
 */
package com.selvirel.video.weather.view.widget;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

public class SpeechHelper {

    private SpeechHelper() {
    }

    /**
     * Created eagerly at class load; the helper keeps no state of its own.
     */
    private static SpeechHelper mInstance = new SpeechHelper();

    public static SpeechHelper getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        // Registers the app with the SDK, which has to happen before the synthesizer is created.
        SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APP_ID");
        // 1.创建 SpeechSynthesizer 对象, 第二个参数： 本地合成时传 InitListener
        SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(context, new InitListener() {
            @Override
            public void onInit(int i) {

            }
        });

        // The local reference is not kept; later calls look the engine up through
        // getSynthesizer().
        mTts.setParameter("background_sound", "1");
    }

    private SpeechSynthesizer getSpeechSynthesizer() {
        // Null until init has created a synthesizer.
        return SpeechSynthesizer.getSynthesizer();
    }

    public void destroy() {
        SpeechSynthesizer synthesizer = getSpeechSynthesizer();
        if (synthesizer != null) {
            synthesizer.destroy();
        }
    }

    public void stop() {
        SpeechSynthesizer synthesizer = getSpeechSynthesizer();
        if (synthesizer == null) {
            return;
        }
        synthesizer.stopSpeaking();
    }

    public boolean speech(Context context, String content, final SpeechListener listener){
        SpeechSynthesizer synthesizer = getSpeechSynthesizer();
        // false tells the caller nothing was spoken, e.g. when init has not finished yet.
        if (synthesizer == null) {
            return false;
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 音量在audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)的最大值的 45%
        int speakVolume = (int) (streamVolume * 0.45F);
        // The new level stays in place after speaking ends, and FLAG_PLAY_SOUND plays the usual
        // feedback tone for the change.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, speakVolume, AudioManager.FLAG_PLAY_SOUND);

        synthesizer.startSpeaking(content, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {

            }

            @Override
            public void onCompleted(SpeechError speechError) {
                // Called for both success and failure, with a null error on success, so the
                // listener must not be null.
                listener.onSpeakCompleted(speechError);
            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {

            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        });
        // true means speaking was started, not that it finished.
        return true;
    }

    public interface SpeechListener {
        void onSpeakCompleted(SpeechError error);
    }

}
