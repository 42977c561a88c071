/*
 * Robolectric tests of the speaker widget. The first resets WeatherCityManager to one city and
 * builds MainActivity. A click on the speech view must then start its animation, set the music
 * stream to 45 % of its maximum and avoid the failure toast. The second makes a bare SpeechView in
 * a plain Activity with nothing loaded, where the same click must show the failure toast and leave
 * the view still.
 */
package com.selvirel.video.weather.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.iflytek.cloud.SpeechSynthesizer;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.datamanager.WeatherCityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeechViewTest {

    @Test
    public void tappingTheSpeakerReadsTodaysWeatherAloud() {
        WeatherCityManager cities = WeatherCityManager.getInstance();
        // The manager is a process-wide singleton: reload it from this test's empty storage.
        cities.getConcernCities();
        cities.loadFocusCity();
        cities.addCity(new CityModel("浦东新区", "310115"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The view must be on screen and a synthesizer must exist before the click, or speaking
        // would have no engine to use.
        Wait.until(() -> main.findViewById(R.id.speechview) != null
                && main.findViewById(R.id.speechview).isShown()
                && SpeechSynthesizer.getSynthesizer() != null);
        SpeechView speech = main.findViewById(R.id.speechview);
        // The click is made only after the view's composition has loaded, so that isAnimating can
        // report true.
        Wait.until(() -> speech.getComposition() != null);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);

        speech.performClick();
        assertTrue(speech.isAnimating());
        // The product is cast to int, so a maximum of 15, for example, expects (int) 6.75 = 6.
        assertEquals((int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.45f),
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // (The home may tell of a check-in refused: the guest account outlives tests.)
        assertNotEquals("语音播报失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTodaysWeatherItReportsFailureAndStaysIdle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This SpeechView is built directly, outside MainActivity, with no city added, so it has
        // no weather to read.
        SpeechView speech = new SpeechView(activity, null);
        speech.performClick();
        assertFalse(speech.isAnimating());
        assertEquals("语音播报失败", ShadowToast.getTextOfLatestToast());
    }
}
