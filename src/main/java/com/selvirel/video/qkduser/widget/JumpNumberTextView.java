/*
 * Shows an integer that counts from the value on screen to a new target over 800 ms using a
 * ValueAnimator. The number field always holds the latest target, not the value currently drawn.
 */
package com.selvirel.video.qkduser.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Shows a number that counts up (or down) from the number shown to the new one.
 */
public class JumpNumberTextView extends AppCompatTextView {

    private static final long DURATION = 800L;

    private int number;
    private ValueAnimator animator;

    public JumpNumberTextView(Context context) {
        super(context);
    }

    public JumpNumberTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public JumpNumberTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNumber(int target) {
        // If a count is still running, the new one starts from the value on screen. For example,
        // counting 0→100 and receiving 50 while showing 40 counts 40→50, with no jump back to 0.
        int from = number;
        if (animator != null) {
            if (animator.isRunning()) {
                from = (Integer) animator.getAnimatedValue();
            }
            animator.cancel();
        }
        number = target;
        // No animation when there is nothing to count, e.g. the first setNumber(0), since number
        // starts at 0. The text is set directly.
        if (from == target) {
            setText(String.valueOf(target));
            return;
        }
        animator = ValueAnimator.ofInt(from, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> setText(String.valueOf(animation.getAnimatedValue())));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On detach the count stops and the final target is shown, so a view that is attached
        // again never stays stuck on a value partway through.
        if (animator != null) {
            animator.cancel();
            setText(String.valueOf(number));
        }
    }
}
