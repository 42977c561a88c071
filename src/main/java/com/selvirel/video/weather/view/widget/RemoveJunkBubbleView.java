/*
 * Draws translucent white circles that drift upward across the view for a fixed two-second run,
 * and reports percentage progress and completion to a listener the caller passes in.
 * startRemoveAnim waits for a global layout so the view size is known, then builds the bubbles and
 * starts a linear ValueAnimator. Each animator update moves every bubble and calls invalidate, and
 * onDraw paints the current positions. The bubble list, animator and listener are shared by these
 * callbacks, and detaching from the window drops the listener and cancels the run.
 */
package com.selvirel.video.weather.view.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.selvirel.util.ScreenUtil;
import com.selvirel.util.anim.SimpleAnimatorListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RemoveJunkBubbleView extends View {

    /**
     * Rebuilt on each start; onDraw draws nothing while it is empty.
     */
    private List<Bubble> bubbles = new ArrayList<>();
    private Paint bubblePaint;

    public static final int BUBBLE_COUNT = 8;
    /**
     * Converted from dp once, when the class is initialised.
     */
    public static final int MIN_BUBBLE_RADIUS = ScreenUtil.dp2px(20.0F);
    public static final int MAX_BUBBLE_RADIUS = ScreenUtil.dp2px(30.0F);

    public static final int ANIMATION_DURATION = 2000;

    /**
     * Holds the current run; a new start or a detach cancels the previous one.
     */
    private ValueAnimator animator;

    /**
     * Cleared before any cancel, because onAnimationEnd still fires after cancel() and would
     * otherwise report completion.
     */
    private RemoveJunkListener mListener;

    public RemoveJunkBubbleView(Context context) {
        super(context);
        init();
    }

    public RemoveJunkBubbleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemoveJunkBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bubblePaint = new Paint();
        bubblePaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener first means the onAnimationEnd triggered by cancel() finds it null
        // and sends no onRemoveFinished.
        mListener = null;
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Nothing happens if the tree observer is no longer alive; otherwise the work runs on the next
     * layout pass.
     */
    public void startRemoveAnim(RemoveJunkListener listener) {
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int viewHeight = getHeight();
                    // While the height is still zero the listener stays registered, so each later
                    // layout pass rebuilds the bubbles and restarts the animation until a non-zero
                    // height arrives.
                    if (viewHeight != 0) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                    }
                    // The old listener is dropped before cancelling so the old run's end callback
                    // stays silent, and only then does the new listener take over.
                    mListener = null;
                    bubbles.clear();
                    if (animator != null) {
                        animator.cancel();
                    }
                    mListener = listener;

                    int viewWidth = getWidth();
                    for (int index = 0; index < BUBBLE_COUNT; index++) {
                        Bubble bubble = new Bubble(viewWidth, viewHeight);
                        bubbles.add(bubble);
                    }
                    // The value runs from -R to height+R, where R is MAX_BUBBLE_RADIUS, so over
                    // one run every bubble rises by height+2R, exactly one wrap period.
                    animator = ValueAnimator.ofInt(-MAX_BUBBLE_RADIUS, viewHeight + MAX_BUBBLE_RADIUS);
                    animator.setDuration(ANIMATION_DURATION);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.addUpdateListener(valueAnimator -> {
                        int now = (int) valueAnimator.getAnimatedValue();
                        for (Bubble bubble: bubbles) {
                            if (bubble.hide) {
                                continue;
                            }
                            // Every bubble is offset by the same amount from its start height, so
                            // all of them rise at one speed.
                            bubble.centerY = bubble.oriCenterY - now;
                            // wrap bubbles that left the top back to the bottom
                            if (bubble.centerY <= -MAX_BUBBLE_RADIUS) {
                                // Adding height+2R moves the bubble back below the bottom edge;
                                // e.g. with height 1000, R 90 and oriCenterY 500, at now 600
                                // centerY is -100, which becomes 1080.
                                bubble.centerY = bubble.centerY + viewHeight + (2 * MAX_BUBBLE_RADIUS);
                            }
                        }

                        if (mListener != null) {
                            // Maps the animated value onto 0..100 by integer division; e.g. height
                            // 1000, R 90 and now 500 give 100*590/1180 = 50.
                            mListener.onRemoveProgress(100 * (now + MAX_BUBBLE_RADIUS) / (viewHeight + (2 * MAX_BUBBLE_RADIUS)));
                        }
                        invalidate();
                    });
                    animator.addListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (mListener != null) {
                                mListener.onRemoveFinished();
                                // Cleared so completion is reported once per run.
                                mListener = null;
                            }
                        }
                    });
                    animator.start();

                }
            });
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bubblePaint == null || bubbles == null || bubbles.size() == 0) {
            return;
        }

        for (Bubble bubble: bubbles) {
            if (bubble.hide) {
                continue;
            }
            // The paint is shared, so its alpha is set again for each bubble before its circle is
            // drawn.
            bubblePaint.setAlpha(bubble.alpha);
            canvas.drawCircle(bubble.centerX, bubble.centerY, bubble.radius, bubblePaint);
        }

    }

    /**
     * Gets progress in 0..100 on each animation frame, and onRemoveFinished once when a run ends
     * without being cancelled.
     */
    public interface RemoveJunkListener {
        void onRemoveProgress(int progress);

        void onRemoveFinished();
    }

    /**
     * Holds one circle's random look, its start height and its current position.
     */
    private static class Bubble {
        int alpha = 100;
        int radius = 100;
        int oriCenterY = 0;
        float speed = 1;
        int centerX = 0;
        int centerY = 0;
        boolean hide = false;

        public Bubble(int maxWidth, int maxHeight) {
            // Alpha lands in 38..63, because nextFloat() is below 1 and the cast truncates.
            alpha = 38 + (int) (new Random().nextFloat() * (64 - 38));
            radius = MIN_BUBBLE_RADIUS + (int) (new Random().nextFloat() * (MAX_BUBBLE_RADIUS - MIN_BUBBLE_RADIUS));
            // The start centre falls in 2R..height+2R; e.g. height 1000 and R 90 give 180..1179.
            oriCenterY = (int) (new Random().nextFloat() * maxHeight + 2 * MAX_BUBBLE_RADIUS);
            speed = 1.0F;
            // centerX is in 0..width-1, so circles near the sides are partly clipped.
            centerX = (int) (new Random().nextFloat() * maxWidth);
        }
    }

}
