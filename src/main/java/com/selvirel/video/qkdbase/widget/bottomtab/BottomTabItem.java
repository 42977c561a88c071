package com.selvirel.video.qkdbase.widget.bottomtab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the bottom bar: its title (the type's select / unselect text), an optional animation
 * address, and a small pop bubble above it.
 */
public class BottomTabItem extends FrameLayout {

    private static final int COLOR_SELECTED = 0xFF1A1A1A;
    private static final int COLOR_UNSELECTED = 0xFF999999;

    private final BottomTabType type;
    private final String key;
    private final TextView titleView;
    private final TextView popView;
    private String customAnimUrl;
    private boolean selected;

    public BottomTabItem(Context context, BottomTabType type, String key) {
        super(context);
        this.type = type;
        this.key = key;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setGravity(Gravity.CENTER);
        content.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        popView = new TextView(context);
        popView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        popView.setTextColor(Color.WHITE);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(0xFFFF4A3D);
        bubble.setCornerRadius(dp(8));
        popView.setBackground(bubble);
        popView.setPadding(dp(4), 0, dp(4), 0);
        popView.setVisibility(GONE);
        LayoutParams popParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        addView(popView, popParams);
        setSelectedTab(false);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public BottomTabType getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public boolean isSelectedTab() {
        return selected;
    }

    public void setSelectedTab(boolean selected) {
        this.selected = selected;
        titleView.setText(selected ? type.selectText : type.unSelectText);
        titleView.setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
    }

    /** Shows text in the pop bubble; null or "" hides it. */
    public void setPop(String text) {
        if (TextUtils.isEmpty(text)) {
            popView.setVisibility(GONE);
        } else {
            popView.setText(text);
            popView.setVisibility(VISIBLE);
        }
    }

    /**
     * The animation (a Lottie file at url) the tab plays in place of its icon; null clears it. The
     * tab keeps only the address here: the animation library on this class path needs androidx.
     */
    public void setCustomAnimUrl(String url) {
        customAnimUrl = url;
    }

    public String getCustomAnimUrl() {
        return customAnimUrl;
    }

    /** Makes the pop bubble pulse, or stops it. */
    public void setRedBubbleZoom(boolean zoom) {
        if (!zoom) {
            popView.clearAnimation();
            return;
        }
        ScaleAnimation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        popView.startAnimation(animation);
    }
}
