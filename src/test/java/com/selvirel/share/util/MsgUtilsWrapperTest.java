/*
 * Tests MsgUtilsWrapper.showToast under the "snackbarToastEnabled" A/B flag, which is set through
 * AbTestManager.update. With the flag off, a plain Toast shows and an empty message shows nothing.
 * With it on, the text appears as a view inside the activity's window, no Toast is counted, and a
 * tracking event naming the source screen is posted. The finally block turns the flag off again so
 * later tests see the default.
 */
package com.selvirel.share.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvarel.platform.datatracker.DataTracker;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.video.qkdbase.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import statistic.report.CmdManager;

@RunWith(RobolectricTestRunner.class)
public class MsgUtilsWrapperTest {

    @Test
    public void showsAToastAndNothingForAnEmptyMessage() {
        JsonObject flags = new JsonObject();
        flags.addProperty("snackbarToastEnabled", false);
        AbTestManager.getInstance().update(flags);
        MsgUtilsWrapper.showToast(RuntimeEnvironment.getApplication(), "Saved");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        MsgUtilsWrapper.showToast(RuntimeEnvironment.getApplication(), "");
        shadowOf(Looper.getMainLooper()).idle();
        // The count must still be one, so the empty message raised no second toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void showsASnackbarInTheActivityWhenSwitchedOn() {
        JsonObject flags = new JsonObject();
        flags.addProperty("snackbarToastEnabled", true);
        AbTestManager.getInstance().update(flags);
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            MsgUtilsWrapper.showToast(activity, "City added");
            shadowOf(Looper.getMainLooper()).idle();

            // hasText walks the whole decor view tree, so the snackbar is found wherever in the
            // window it is attached.
            assertTrue(hasText(activity.getWindow().getDecorView(), "City added"));
            assertEquals(0, ShadowToast.shownToastCount());
            // The newest event is the last in the list. It must carry CMD_2040 and the simple name
            // of the activity that showed the message.
            List<Map<String, Object>> events = DataTracker.get().getPostedEvents();
            Map<String, Object> last = events.get(events.size() - 1);
            assertEquals(CmdManager.CMD_2040, last.get("cmd"));
            assertEquals("MainActivity", last.get("from"));
        } finally {
            flags.addProperty("snackbarToastEnabled", false);
            AbTestManager.getInstance().update(flags);
        }
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly. String.valueOf turns
     * a null text into "null" instead of throwing.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
