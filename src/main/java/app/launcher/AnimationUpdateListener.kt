/*
 * Drives one of two custom views from a ValueAnimator, chosen by kind, and redraws it on each
 * frame.
 */
package app.launcher

import android.animation.ValueAnimator
import android.view.View
import dralalio.launcher.stream.VoteResultsView
import dralalio.launcher.theming.BackgroundTintView

class AnimationUpdateListener(private val target: View, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            // Kind 0 needs a VoteResultsView and a Float animated value, which is stored as
            // progress.
            0 -> target.apply {
                val view = target as VoteResultsView
                view.animationState.progress = animation.animatedValue as Float
                view.invalidate()
            }
            else -> target.apply {
                // Every other kind needs a BackgroundTintView and an Int value, which is blended
                // with the current tint.
                val view = target as BackgroundTintView
                view.tintColor = BackgroundTintView.blend(view.tintColor, animation.animatedValue as Int)
                view.invalidate()
            }
        }
    }
}
