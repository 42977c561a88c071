package com.selvirel.video.weather.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * List used as a block inside the weather header: it does not take part in nested scrolling,
 * so the header scrolls as a whole.
 */
public class RecyclerViewBlock extends RecyclerView {

    public RecyclerViewBlock(Context context) {
        this(context, null);
    }

    public RecyclerViewBlock(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }
}
