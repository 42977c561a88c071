/*
 * A list that ties Fresco's image pipeline to its scroll state. Loading pauses while the list
 * settles after a fling and resumes in any other state.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * A list that pauses Fresco's image loading while it flings and resumes it when it settles.
 */
public class FrescoRecyclerView extends RecyclerView {

    public FrescoRecyclerView(Context context) {
        this(context, null);
    }

    public FrescoRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Does nothing until Fresco is initialised, so the list can be used before Fresco
                // is set up.
                if (!Fresco.hasBeenInitialized()) {
                    return;
                }
                // The pipeline is shared across the whole app, so this pause holds back every
                // Fresco load until the list leaves the settling state. Both idle and dragging
                // resume loading.
                if (newState == SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                } else {
                    Fresco.getImagePipeline().resume();
                }
            }
        });
    }
}
