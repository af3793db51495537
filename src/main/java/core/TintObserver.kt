/*
 * Runs on each colour the observed LiveData sends. Only kind 2 has an effect; any other kind
 * ignores the value.
 */
package core

import android.animation.ValueAnimator
import android.view.View
import androidx.lifecycle.Observer
import app.launcher.AnimatorViewUpdater
import dralalio.launcher.theming.BackgroundTintView

/**
 * Observer of tint colours for a view, chosen by kind: 2 animates a BackgroundTintView's tint to
 * the new colour (its alpha is kept; AnimatorViewUpdater applies each frame).
 */
class TintObserver(private val view: View, private val kind: Int) : Observer<Int> {
    override fun onChanged(value: Int) {
        when (kind) {
            2 -> {
                val tintView = view as BackgroundTintView
                // ofArgb interpolates between the two colours channel by channel, starting from
                // the view's present tint.
                ValueAnimator.ofArgb(tintView.tintColor, value).apply {
                    addUpdateListener(AnimatorViewUpdater(tintView, 1))
                    start()
                }
            }
        }
    }
}
