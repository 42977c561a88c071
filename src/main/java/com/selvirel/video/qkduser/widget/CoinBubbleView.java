/*
 * Lays out, in code, a vertical pair: a square text view on an oval background, with a single-line
 * tip below it. Two flags hold the state. coinType picks the background colour and decides whether
 * a coin count is shown. playComplete sets the bubble's opacity and is read back through
 * isPlayComplete. After the bubble switches to the red-wallet type, its number is cleared and
 * setCoinCount does nothing until the type is set back to coin.
 */
package com.selvirel.video.qkduser.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One watch-time bubble: a round coin (or red wallet) with its coin count, and a tip line below
 * it ("领金币", "再观看…"). The managers set its state; a finished bubble can be collected.
 */
public class CoinBubbleView extends LinearLayout {

    /**
     * Opaque ARGB fills for the oval: the first for a coin bubble, the second for a red wallet.
     */
    private static final int COLOR_COIN = 0xFFFFC53D;
    private static final int COLOR_RED_WALLET = 0xFFF5484A;

    private TextView bubbleText;
    private TextView tipsText;
    private boolean coinType = true;
    private boolean playComplete;

    public CoinBubbleView(Context context) {
        this(context, null);
    }

    public CoinBubbleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoinBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // 50dp converted to pixels for the screen's density, e.g. 150 px at density 3. It is used
        // for both width and height.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        bubbleText = new TextView(context);
        bubbleText.setGravity(Gravity.CENTER);
        bubbleText.setTextColor(Color.WHITE);
        bubbleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(bubbleText, new LayoutParams(size, size));

        tipsText = new TextView(context);
        tipsText.setGravity(Gravity.CENTER);
        tipsText.setTextColor(0xFF666666);
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tipsText.setSingleLine();
        addView(tipsText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs in the constructor so that a new bubble already shows the coin colour before
        // setBubbleType is ever called.
        updateBubbleBackground();
    }

    /**
     * true for a coin bubble, false for a red-wallet bubble.
     */
    public void setBubbleType(boolean coinType) {
        this.coinType = coinType;
        // A wallet shows no number, so any count is cleared. Switching back to coin does not
        // restore it; setCoinCount must be called again.
        if (!coinType) {
            bubbleText.setText("");
        }
        updateBubbleBackground();
    }

    public void setCoinCount(int coin) {
        // Ignored while the bubble is a red wallet, so a count set then is lost rather than kept
        // for later.
        if (coinType) {
            bubbleText.setText(String.valueOf(coin));
        }
    }

    public void setTips(String tips) {
        tipsText.setText(tips);
    }

    public String getTipsText() {
        CharSequence text = tipsText.getText();
        // Returns an empty string rather than null when no tip is set.
        return text == null ? "" : text.toString();
    }

    /**
     * A finished bubble is shown fully opaque and can be collected; an unfinished one is dimmed.
     */
    public void setBubbleStatus(boolean playComplete) {
        this.playComplete = playComplete;
        // Only the round bubble is dimmed; the tip line below keeps full opacity.
        bubbleText.setAlpha(playComplete ? 1f : 0.6f);
    }

    public boolean isPlayComplete() {
        return playComplete;
    }

    /**
     * Resizes only the round view. The oval drawable fills the new bounds, so unequal width and
     * height give an ellipse. The layout params are present because addView supplied them.
     */
    public void changeBubbleSize(int width, int height) {
        ViewGroup.LayoutParams lp = bubbleText.getLayoutParams();
        lp.width = width;
        lp.height = height;
        bubbleText.setLayoutParams(lp);
    }

    private void updateBubbleBackground() {
        // A new drawable is built on every call, so the colour change never touches a drawable
        // shared with another view.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(coinType ? COLOR_COIN : COLOR_RED_WALLET);
        bubbleText.setBackground(drawable);
    }
}
