package com.selvirel.video.qkduser.view.adapter;

import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirel.sdk.user.model.DayCoin;

/**
 * Check-in strip of the style-1 header. With the large item style (A/B check-in item style 1)
 * cells are wider and today's cell is emphasised.
 */
public class Style1CheckInAdapter extends CheckinAdapter {

    private final boolean largeItem;

    public Style1CheckInAdapter(Typeface typeface, boolean largeItem) {
        super(typeface);
        this.largeItem = largeItem;
    }

    @Override
    protected int getItemWidth() {
        return largeItem ? dp(56) : super.getItemWidth();
    }

    @Override
    protected int getItemHeight() {
        return largeItem ? dp(72) : super.getItemHeight();
    }

    @Override
    protected void applyDayStyle(LinearLayout cell, DayCoin dayCoin, int position, boolean checked) {
        TextView coin = (TextView) cell.getChildAt(0);
        coin.setTypeface(typeface, largeItem && !checked ? Typeface.BOLD : Typeface.NORMAL);
    }
}
