/*
 * Extension functions and properties on PaddingManager that the home activity calls. The insets
 * and the stored top-padding share feed topPadding through computeTopPadding. Height changes and
 * refresh lay the activity out again, but only while it is laid out and not destroyed.
 * collectUpdates keeps a padding listener registered for as long as the calling coroutine runs.
 */
package app.launcher

import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import dralalio.launcher.ui.HomeActivity
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.math.roundToInt

/*
 * The home activity's side of the home screen's paddings (PaddingManager): the activity records
 * its window insets here, and the listeners (the scrollbar) follow the padding and keyboard.
 */

/** The system bar and display cutout insets; the insets the paddings are computed from. */
var PaddingManager.statusBarInsets: Insets
    get() = insets
    set(value) {
        insets = value
    }

/** Registers a listener of the paddings; immediate attaches it at once (see addListener). */
fun PaddingManager.setup(listener: PaddingManager.PaddingListener, immediate: Boolean) =
    addListener(listener, immediate)

/** Takes the stored top padding again: the stored share of the default, kept within its bounds. */
fun PaddingManager.update() {
    val percentage = preferences.getFloat("dralalio.launcher.key.FAVORITES_TOP_PADDING_PERCENTAGE", 1f)
    // Worked example: a stored share of 0.5 with a defaultTopPadding of 301 gives 150.5, which
    // roundToInt makes 151 before computeTopPadding sees it. With no stored value the share is 1,
    // which yields the default itself.
    topPadding = computeTopPadding((percentage * defaultTopPadding).roundToInt())
}

/** The home activity's height changed: the top padding is kept within the new bounds. */
fun PaddingManager.onActivityHeightChanged(height: Int) {
    // An unchanged height returns early, so the padding is not recomputed and listeners are not
    // notified.
    if (screenHeight == height) return
    // The new height is stored before topPadding is recomputed from its current value, so the
    // recomputation runs after the update.
    screenHeight = height
    topPadding = computeTopPadding(topPadding)
    listeners.forEach { it.onPaddingChanged() }
}

/** Follows the keyboard while it animates: listeners are told when its height changes. */
val PaddingManager.insetsAnimationCallback: WindowInsetsAnimationCompat.Callback
    get() = object : WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP) {
        // The getter builds a new callback on each access. DISPATCH_MODE_STOP keeps the animation
        // from being dispatched on to the view's children.
        override fun onProgress(
            insets: WindowInsetsCompat,
            runningAnimations: MutableList<WindowInsetsAnimationCompat>,
        ): WindowInsetsCompat {
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            // Listeners are called only when the keyboard's bottom inset actually changes between
            // frames, not on every progress frame. The insets are returned unchanged either way.
            if (ime != imeHeight) {
                imeHeight = ime
                listeners.forEach { it.onDetached(this@insetsAnimationCallback) }
            }
            return insets
        }
    }

/** Lays the home activity out again whenever the paddings change, as long as the caller runs. */
suspend fun PaddingManager.collectUpdates(activity: HomeActivity) {
    // The continuation is never resumed here, so this call ends only through cancellation. The
    // cancellation handler then removes the listener this call added.
    suspendCancellableCoroutine<Unit> { continuation ->
        val listener = object : PaddingManager.PaddingListener {
            override fun onAttached(paddingManager: PaddingManager) {}

            override fun onPaddingChanged() {
                // Layout is skipped before the first layout pass and after the activity is
                // destroyed.
                if (activity.laidOut && !activity.isDestroyed) activity.updateLayout()
            }

            override fun onDetached(paddingManager: PaddingManager) {}
        }
        listeners.add(listener)
        continuation.invokeOnCancellation { listeners.remove(listener) }
    }
}

/** The home activity has started: the stored padding is taken again and the activity laid out. */
suspend fun PaddingManager.refresh(activity: HomeActivity) {
    // The stored share is read again first, so the layout that follows uses it.
    update()
    if (activity.laidOut && !activity.isDestroyed) activity.updateLayout()
}
