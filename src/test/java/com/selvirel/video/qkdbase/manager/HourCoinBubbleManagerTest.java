package com.selvirel.video.qkdbase.manager;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.widget.CleanBubbleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HourCoinBubbleManagerTest {

    /**
     * A guest sees the clean-coin bubbles as ready red wallets. (A tap routes to account_login,
     * which resolves only once Module_qkduserRouteTable is in the build.)
     */
    @Test
    public void guestSeesReadyRedWallets() {
        AccountUtil.getInstance().saveUserModel(null); // a guest, whatever an earlier test signed in
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CleanBubbleView bubble = new CleanBubbleView(activity);
        bubble.setTag("1");
        bubble.setVisibility(View.GONE);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bubble);
        HourCoinBubbleManager.getInstance().bindBubbleViews(bubble);
        Wait.until(bubble::isShown);
        assertEquals("红包", ((TextView) bubble.getChildAt(0)).getText().toString());
        assertEquals("找到一个红包", ((TextView) bubble.getChildAt(1)).getText().toString());
        HourCoinBubbleManager.getInstance().release();
    }
}
