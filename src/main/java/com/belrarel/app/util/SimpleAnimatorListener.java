/*
 * Implements all four Animator.AnimatorListener callbacks as empty methods, so an anonymous
 * subclass overrides only the callbacks it needs and the other events are ignored.
 */
package com.belrarel.app.util;

import android.animation.Animator;

/**
 * An AnimatorListener that does nothing; subclasses override only the callbacks they need.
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
