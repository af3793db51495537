/*
 * Defers opening the pro screen until the home screen can supply a view.
 */
package app.launcher

import android.view.View

/**
 * An opening of the pro screen asked for without a view to start it from; the home screen runs it
 * with one of its views once it is shown.
 */
class PendingOpen(val manager: PurchaseManager, val view: View?) {
    fun run(anchor: View) {
        // The view given at creation wins; anchor is used only when that view was null.
        manager.openProScreen(view ?: anchor, Extension.NONE)
    }
}
