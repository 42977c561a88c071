package com.selvirel.util.anim;

import android.animation.Animator;

/**
 * An Animator.AnimatorListener whose callbacks do nothing, so a user overrides only those it
 * needs.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
