package com.selvirel.video.qkdbase.util;

import static org.junit.Assert.assertEquals;

import com.norvarel.framework.core.security.MD5Utils;
import com.norvarel.platform.datatracker.DataTracker;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.util.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushHelperWrapperTest {

    /** A guest's push alias is the MD5 of the device id; the push service's answer is reported. */
    @Test
    public void guestAliasIsDeviceIdDigestAndItsOutcomeIsReported() {
        AccountUtil.getInstance().saveUserModel(null); // a guest, whatever an earlier test signed in
        PushHelperWrapper.getInstance().bindAlias();

        List<Map<String, Object>> events = DataTracker.get().getPostedEvents();
        Map<String, Object> last = events.get(events.size() - 1);
        assertEquals(2067, last.get("cmd"));
        assertEquals("0", last.get("action"));
        // The push stand-in has no server, so the alias request fails.
        assertEquals("1", last.get("status"));
        assertEquals(MD5Utils.getMD5Code(OSUtil.getDeviceId(ContextUtil.getContext())), last.get("result"));
    }
}
