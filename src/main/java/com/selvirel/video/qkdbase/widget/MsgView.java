/*
 * Centred text on a translucent black, pill-shaped background.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small rounded message badge.
 */
public class MsgView extends TextView {

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        // An alpha of 0x99 is about 60% opaque black.
        bg.setColor(0x99000000);
        // A radius larger than half the height rounds the ends fully, so the badge stays a pill
        // for heights up to 200px.
        bg.setCornerRadius(100);
        setBackground(bg);
    }
}
