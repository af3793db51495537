/*
 * Forwards its arguments unchanged to Toasts.show, giving Java callers a static entry point.
 */
package app.launcher

import android.content.Context

/** Toasts of the app, in the extension form (receiver context, showing context, duration). */
object AppToasts {
    @JvmStatic
    fun show(context: Context, textRes: Int, toastContext: Context?, duration: Int) {
        Toasts.show(context, textRes, toastContext, duration)
    }
}
