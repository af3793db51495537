/*
 * Builds ActivityOptions bundles for the launcher's activity starts, with or without a source
 * view.
 */
package app.launcher

import android.app.ActivityOptions
import android.content.Context
import android.os.Bundle
import android.view.View

/** Options of activity starts from the launcher. */
object ActivityOptionsHelper {
    /** A reveal from the view's bounds; null when the view is not laid out. */
    @JvmStatic
    fun fromView(view: View): Bundle? {
        // A view with zero width or height has no area to reveal from, so null tells the caller to
        // start without options.
        if (view.width == 0 || view.height == 0) return null
        // The reveal starts at the view's top-left (0, 0) and spans its full size.
        return ActivityOptions.makeClipRevealAnimation(view, 0, 0, view.width, view.height).toBundle()
    }

    /** The plain options of a start without a view. */
    @JvmStatic
    fun defaultOptions(context: Context): Bundle? = ActivityOptions.makeBasic().toBundle()
}
