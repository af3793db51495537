/*
 * On each frame it copies the stored animator's current value into the controller's
 * animationFactor and then calls animateHandle, so the factor is set before the handle is redrawn.
 */
package app.launcher;

import android.animation.ValueAnimator;

/**
 * Follows the scrollbar's release animation (ScrollbarController.releaseAnimator, played backwards
 * on a cancelled touch): its value is the animation factor the section labels and the handle ease
 * back to rest by.
 */
public final class ReleaseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScrollbarController controller;
    public final ValueAnimator animator;

    public ReleaseUpdateListener(ScrollbarController controller, ValueAnimator animator) {
        this.controller = controller;
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The value must be a Float, as a float animator gives; any other value throws
        // ClassCastException.
        controller.animationFactor = (Float) animator.getAnimatedValue();
        // Redraws the scrollbar (animateHandle invalidates it).
        controller.animateHandle(true);
    }
}
