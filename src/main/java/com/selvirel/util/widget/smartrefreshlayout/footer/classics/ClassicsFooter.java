/*
 * A load-more footer that centres a fixed-size indeterminate spinner in a padded frame and drives
 * it from the RefreshFooter callbacks. The spinner stays hidden until a pull begins. onPulling
 * shows it and turns it with the pull, onLoadingStarted resets the turn and keeps it shown, and
 * onLoadingFinished hides it.
 */
package com.selvirel.util.widget.smartrefreshlayout.footer.classics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selvirel.util.widget.smartrefreshlayout.api.RefreshFooter;

/**
 * The plain load-more footer: a small spinner that turns while pulled and spins while loading.
 */
public class ClassicsFooter extends FrameLayout implements RefreshFooter {
    private final ProgressBar progressBar;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spinner is 24dp and the vertical padding 12dp; at density 2.0 these round to 48 and
        // 24 pixels.
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPulling(float percent) {
        progressBar.setVisibility(percent > 0 ? View.VISIBLE : View.INVISIBLE);
        // The turn is capped at one full circle: percent 0.5 gives 180 degrees, and 1.5 still
        // gives 360.
        progressBar.setRotation(360f * Math.min(percent, 1f));
    }

    @Override
    public void onLoadingStarted() {
        progressBar.setRotation(0f);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFinished() {
        progressBar.setVisibility(View.INVISIBLE);
    }
}
