/*
 * Contract for bubble managers: attach views first, feed bubble lists, refresh status as play time
 * grows, optionally auto-open the completed-bubble dialog, and report rewards to a listener.
 */
package com.selvirel.video.qkduser.manager;

import android.app.Activity;

import com.selvirel.sdk.user.model.Bubble;
import com.selvirel.video.qkduser.widget.CoinBubbleView;

import java.util.List;

public interface ICoinBubbleManager {
    void setCoinBubbleViews(Activity activity, CoinBubbleView... bubbleViews);

    void updateBubbles(List<Bubble> data);

    void updateBubbles(List<Bubble> data, boolean isBubble1CanShow);

    void updateBubbleStatus();

    void showCurrentCompleteDialog(boolean forceFront);

    boolean isRedWalletBubble();

    void setOnBubbleTaskListener(OnBubbleTaskListener listener);
}
