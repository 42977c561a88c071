package com.selvirel.video.qkdbase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norvarel.framework.core.security.MD5Utils;
import com.norvarel.platform.datatracker.DataTracker;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushHelperWrapperTest {

    /**
     * The main screen registers for pushes (SDK, launch, then the alias); a guest's alias is the
     * MD5 of the device id, and the push service's answer is reported.
     */
    @Test
    public void startRegistersTheGuestAliasAndReportsIt() {
        AccountUtil.getInstance().saveUserModel(null); // a guest, whatever an earlier test signed in
        int before = DataTracker.get().getPostedEvents().size();
        Robolectric.buildActivity(MainActivity.class).setup();

        List<Map<String, Object>> events = DataTracker.get().getPostedEvents();
        Map<String, Object> alias = null;
        for (Map<String, Object> event : events.subList(before, events.size())) {
            if (Integer.valueOf(2067).equals(event.get("cmd")) && "0".equals(event.get("action"))) {
                alias = event;
            }
        }
        assertNotNull(alias);
        assertEquals("0", alias.get("status"));
        assertEquals(MD5Utils.getMD5Code(OSUtil.getDeviceId(ContextUtil.getContext())), alias.get("result"));
    }
}
