package com.selvirel.util.widget.smartrefreshlayout.api;

import android.view.View;

/**
 * The view shown below the content while more is loaded.
 */
public interface RefreshFooter {
    View getView();

    /**
     * Pulled up by this fraction of the footer's height (above 1 when pulled past it).
     */
    void onPulling(float percent);

    void onLoadingStarted();

    void onLoadingFinished();
}
