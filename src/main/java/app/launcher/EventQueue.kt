/*
 * Posting always defers: even when called on the main thread, the action runs only after the
 * current work there finishes.
 */
package app.launcher

import android.os.Handler
import android.os.Looper

/** Runs posted actions on the main thread, after the code that posts them. */
class EventQueue {
    private val handler = Handler(Looper.getMainLooper())

    fun post(action: () -> Unit) {
        handler.post { action() }
    }
}
