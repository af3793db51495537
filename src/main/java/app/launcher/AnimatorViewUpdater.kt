/*
 * Drives one of two view updates from a ValueAnimator, chosen by the type code: type 0 fades a
 * ScrollbarHandle by the animated fraction, and any other type recolors a BackgroundTintView.
 */
package app.launcher

import android.animation.ValueAnimator
import android.view.View
import dralalio.launcher.scrollbar.ScrollbarHandle
import dralalio.launcher.theming.BackgroundTintView

class AnimatorViewUpdater(view: View,
        private val type: Int) : ValueAnimator.AnimatorUpdateListener {
    private val view: Any = view
    
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (type) {
            0 -> {
                val handle = view as ScrollbarHandle
                handle.alpha = animator.getAnimatedFraction()
            }
            
            else -> {
                val tintView = view as BackgroundTintView
                val tintColor = animator.getAnimatedValue() as Int
                // Keeps the current alpha byte. For example, 0x80112233 shr 24 sign-extends to
                // 0xFFFFFF80, and masking with 0xFF leaves 0x80. That alpha is then applied to the
                // animated color.
                val alpha = tintView.tintColor.shr(24) and 0xFF
                tintView.tintColor = tintColor.withAlpha(alpha)
                tintView.invalidate()
            }
        }
    }
}
