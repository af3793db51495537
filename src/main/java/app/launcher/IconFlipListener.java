/*
 * Makes an image view flip during an animation by swapping its drawable partway through, as an
 * update listener. It reads the animated fraction on each frame and advances a phase counter held
 * in FlipState, so each swap happens once. Items without an overlay drawable are left untouched.
 */
package app.launcher;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public final class IconFlipListener implements ValueAnimator.AnimatorUpdateListener {
    public final RotatingImageItem config;
    public final FlipState flipState;
    public final ImageView imageView;

    public IconFlipListener(RotatingImageItem config, FlipState flipState, ImageView imageView) {
        this.config = config;
        this.flipState = flipState;
        this.imageView = imageView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        RotatingImageItem rotatingImageItem = this.config;
        FlipState flipState = this.flipState;
        ImageView imageView = this.imageView;
        float progress = animation.getAnimatedFraction();

        // Shows the mirrored overlay from a quarter of the animation and the base image again from three quarters.
        if (rotatingImageItem.overlayDrawable != null) {
            // Phase 0 at fraction 0.3 mirrors the view and moves to phase 1. Any later update
            // below 0.75 then matches neither check.
            if (flipState.phase == 0 && progress >= 0.25f) {
                imageView.setScaleX(-1.0f);
                imageView.setImageDrawable(rotatingImageItem.overlayDrawable);
                flipState.phase++;
            }
            // Both checks run in one update. A first frame at 0.8 with phase 0 does both swaps and
            // ends at phase 2, after which updates change nothing here.
            if (flipState.phase == 1 && progress >= 0.75f) {
                imageView.setScaleX(1.0f);
                imageView.setImageDrawable(rotatingImageItem.icon);
                flipState.phase++;
            }
        }
    }
}
