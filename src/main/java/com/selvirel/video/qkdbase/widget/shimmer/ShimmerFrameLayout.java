/*
 * A repeating 0-to-1 animator stores its value in progress and invalidates. dispatchDraw draws the
 * children first, then a gradient rectangle shifted by progress. startShimmer and stopShimmer
 * drive the animator, while showShimmer and hideShimmer set the flag that gates drawing, and the
 * band appears only when both allow it.
 */
package com.selvirel.video.qkdbase.widget.shimmer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that sweeps a light band across its children while the shimmer runs.
 */
public class ShimmerFrameLayout extends FrameLayout {

    private final Paint shimmerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private boolean showShimmer = true;
    private float progress;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // SRC_ATOP keeps the alpha already drawn underneath and tints it with the band.
        shimmerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        animator.setDuration(1200);
        // Repeats without end, so the band keeps sweeping until stopShimmer, hideShimmer or
        // detaching cancels the animator.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    public void setShimmerListener(Animator.AnimatorListener listener) {
        // One outside listener at a time; update listeners are kept apart, so the progress
        // listener stays.
        animator.removeAllListeners();
        if (listener != null) {
            animator.addListener(listener);
        }
    }

    public void startShimmer() {
        // While the view is not VISIBLE this does nothing, and the class never starts the animator
        // later on its own.
        if (!animator.isStarted() && getVisibility() == VISIBLE) {
            animator.start();
        }
    }

    public void stopShimmer() {
        animator.cancel();
        // Puts the band back at its start position.
        progress = 0f;
        invalidate();
    }

    public void showShimmer(boolean startShimmer) {
        // showShimmer(false) only re-enables drawing; no band shows until the animator runs.
        showShimmer = true;
        if (startShimmer) {
            startShimmer();
        }
        invalidate();
    }

    public void hideShimmer() {
        stopShimmer();
        showShimmer = false;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Draws no band when hidden, not running, or before layout gives a width.
        if (!showShimmer || !animator.isRunning() || getWidth() == 0) {
            return;
        }
        // The band is half the view wide and fades from clear to translucent white and back to
        // clear.
        float band = getWidth() / 2f;
        LinearGradient gradient = new LinearGradient(0, 0, band, 0,
                new int[]{0x00FFFFFF, 0x66FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP);
        // The offset runs from -band at progress 0 to the full width at 1, so the band enters and
        // leaves fully off screen: with width 400, band 200 and progress 0.5 it covers 100 to 300.
        shaderMatrix.setTranslate(-band + (getWidth() + band) * progress, 0);
        gradient.setLocalMatrix(shaderMatrix);
        shimmerPaint.setShader(gradient);
        canvas.drawRect(0, 0, getWidth(), getHeight(), shimmerPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled first so the repeating animator stops invalidating a view that is off the
        // window.
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
