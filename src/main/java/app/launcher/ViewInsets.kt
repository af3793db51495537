/*
 * Installs a window insets listener that hands each inset pass the view's original margins and
 * padding.
 */
package app.launcher

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Calls [block] with the window insets each time they change, together with the view's margins
 * and padding as they were before the first call, so the block can add the insets to them.
 */
fun View.useInsets(block: (view: View, insets: WindowInsetsCompat, margins: Rect, padding: Rect) -> Unit) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams
    // Captured once here, so each pass adds insets to these values rather than to what the last
    // pass set; layout params without margins count as zero.
    val margins = Rect(params?.leftMargin ?: 0, params?.topMargin ?: 0, params?.rightMargin ?: 0, params?.bottomMargin ?: 0)
    val padding = Rect(paddingLeft, paddingTop, paddingRight, paddingBottom)
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        block(view, insets, margins, padding)
        // Returned unconsumed, so child views still receive the same insets.
        insets
    }
    // Asks for a pass now, so the block runs even if insets were already dispatched.
    ViewCompat.requestApplyInsets(this)
}
