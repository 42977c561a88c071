/*
 * A plain FrameLayout used as the ad container in the coin-reward dialog; it adds no behaviour of
 * its own.
 */
package com.selvirel.video.qkdbase.ad.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Ad container inside the coin-reward dialog.
 */
public class AdCoinDialogLayout extends FrameLayout {

    public AdCoinDialogLayout(Context context) {
        this(context, null);
    }

    /**
     * The shorter constructors chain down with null attributes and style 0.
     */
    public AdCoinDialogLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdCoinDialogLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
