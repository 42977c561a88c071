package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The side area that answers a double tap on the player (seek effect); its size follows the
 * screen orientation.
 */
public class VideoDoubleClickEffectView extends FrameLayout {

    private boolean mIsLandscape;

    public VideoDoubleClickEffectView(Context context) {
        super(context);
    }

    public VideoDoubleClickEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmIsLandscape(boolean landscape) {
        if (mIsLandscape != landscape) {
            mIsLandscape = landscape;
            requestLayout();
        }
    }

    public boolean ismIsLandscape() {
        return mIsLandscape;
    }
}
