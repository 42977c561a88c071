package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds one ad view. adFrom tells where the ad came from (1: a CPC ad, drawn into the CPC
 * container); 0 while it holds none.
 */
public class AdPersonalLayout extends FrameLayout {

    public static final int AD_FROM_NONE = 0;
    public static final int AD_FROM_CPC = 1;

    private int adFrom = AD_FROM_NONE;
    private FrameLayout cpcAdContainer;

    public AdPersonalLayout(Context context) {
        this(context, null);
    }

    public AdPersonalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getAdFrom() {
        return adFrom;
    }

    public void setAdFrom(int adFrom) {
        this.adFrom = adFrom;
    }

    /** The container a CPC ad draws into, created on first use. */
    public FrameLayout getCpcAdContainer() {
        if (cpcAdContainer == null) {
            cpcAdContainer = new FrameLayout(getContext());
            addView(cpcAdContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return cpcAdContainer;
    }
}
