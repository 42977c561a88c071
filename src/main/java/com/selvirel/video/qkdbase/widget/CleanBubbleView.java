/*
 * A vertical bubble with a centred coin line above a smaller tip line. The type flag decides what
 * setCoinCount shows, so setBubbleType must come before setCoinCount. Changing the type afterwards
 * does not rewrite text that is already set.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A clean-coin bubble: a coin count or a red wallet, with a tip line below (countdown or text).
 */
public class CleanBubbleView extends LinearLayout {

    private final TextView coinView;
    private final TextView tipsView;
    /**
     * Defaults to a coin bubble, so setCoinCount shows the number until setBubbleType(false) is
     * called.
     */
    private boolean coinBubble = true;

    public CleanBubbleView(Context context) {
        this(context, null);
    }

    public CleanBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        coinView = new TextView(context);
        coinView.setGravity(Gravity.CENTER);
        tipsView = new TextView(context);
        tipsView.setGravity(Gravity.CENTER);
        // The size is in sp, the unit setTextSize uses by default.
        tipsView.setTextSize(10);
        addView(coinView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(tipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** true: a coin bubble; false: a red wallet. */
    public void setBubbleType(boolean coin) {
        coinBubble = coin;
    }

    public boolean isCoinBubble() {
        return coinBubble;
    }

    public void setCoinCount(int coin) {
        // A wallet bubble ignores the coin count and shows the fixed label; a coin bubble given 50
        // shows 50.
        coinView.setText(coinBubble ? String.valueOf(coin) : "红包");
    }

    public void setBubbleTipsText(String text) {
        tipsView.setText(text);
    }

    public void setBubbleTipsVisibility(boolean visible) {
        // Uses GONE rather than INVISIBLE, so hiding the tip shrinks the bubble to the coin line
        // alone.
        tipsView.setVisibility(visible ? VISIBLE : GONE);
    }
}
