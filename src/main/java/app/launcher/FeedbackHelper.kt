/*
 * Plays the standard virtual-key haptic on the tapped view; the attributes parameter is accepted
 * but never read, so callers may pass null.
 */
package app.launcher

import android.view.HapticFeedbackConstants
import android.view.View

/** Touch feedback of the dialogs' buttons. */
object FeedbackHelper {
    /** A short vibration for a tap on view (the screen's attributes are those of its dialog). */
    fun performHaptic(@Suppress("UNUSED_PARAMETER") attrs: SizeLimitHolder.Attrs?, view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }
}
