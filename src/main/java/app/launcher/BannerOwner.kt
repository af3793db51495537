/*
 * Declares what a banner needs from its screen, plus a helper that keeps a view clear of the
 * system bars. updateMargins records the view's padding and margins once, when it is called, and
 * hands those same originals to the callback on every inset change. A callback that adds the bar
 * height therefore never adds it twice: with 16 px of original padding and a 48 px bar it sets 64
 * each time. The listener returns the insets unconsumed, and requestApplyInsets asks for a first
 * pass.
 */
package app.launcher

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** The screen a banner ([BannerHolder]) shows on: its activity, its purchase state, the banner's height. */
interface BannerOwner {
    /** The activity the banner is added to, in its container (DialogHost). */
    fun homeActivity(): LauncherActivity

    /** The purchase state the banner shows. */
    fun viewModel(): PurchaseViewModel

    /** The banner was laid out at this height. */
    fun onBannerHeight(height: Int)
}

/** The space the system bars take at the bottom of the window. */
class SystemBarInsets(@JvmField val bottom: Int)

/**
 * Applies the system bar insets to the view as [bottom] says, each time the window's insets
 * change; [bottom] gets the view's own padding and margins as they were before.
 */
fun View.updateMargins(bottom: (View, SystemBarInsets, Rect, Rect) -> Unit) {
    val padding = Rect(paddingLeft, paddingTop, paddingRight, paddingBottom)
    val margins = (layoutParams as? ViewGroup.MarginLayoutParams)
        ?.let { Rect(it.leftMargin, it.topMargin, it.rightMargin, it.bottomMargin) } ?: Rect()
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        bottom(view, SystemBarInsets(bars.bottom), padding, margins)
        insets
    }
    ViewCompat.requestApplyInsets(this)
}
