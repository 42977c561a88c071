/*
 * Test for the transparent activity that explains the float-window permission: its title and
 * subtitle texts are shown, and the "got it" view finishes it.
 */
package com.selvirel.video.qkdbase.permission.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.selvirel.video.qkdbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FixToastTransparentActivity2Test {

    /** The float-permission explainer shows its texts and closes on "got it". */
    @Test
    public void explainsThePermissionAndClosesOnGotIt() {
        FixToastTransparentActivity2 activity = Robolectric.buildActivity(FixToastTransparentActivity2.class).setup().get();
        assertEquals("开启悬浮窗权限", ((TextView) activity.findViewById(R.id.tv_float_toast_title)).getText().toString());
        assertEquals("按提示打开权限即可", ((TextView) activity.findViewById(R.id.tv_float_toast_sub_title)).getText().toString());
        // A tap on "got it" is all it takes to close the page; no permission result is involved.
        activity.findViewById(R.id.tv_float_toast_know).performClick();
        assertTrue(activity.isFinishing());
    }
}
