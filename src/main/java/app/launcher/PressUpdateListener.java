/*
 * Animator update listener that copies the scrollbar animator's current value into the
 * controller's pressProgress and redraws the scrollbar view.
 */
package app.launcher;

import android.animation.ValueAnimator;

/**
 * Follows the scrollbar's show/hide animation (ScrollbarController.pressAnimator): the sections fade
 * in and out with its progress.
 */
public final class PressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScrollbarController controller;
    public final ValueAnimator animator;

    public PressUpdateListener(ScrollbarController controller, ValueAnimator animator) {
        this.controller = controller;
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // This reads the animator field, not the animation argument. The cast assumes a float
        // animator; an int animator would throw ClassCastException. invalidate makes the view draw
        // again with the new progress.
        controller.pressProgress = (Float) animator.getAnimatedValue();
        controller.scrollbarView.invalidate();
    }
}
