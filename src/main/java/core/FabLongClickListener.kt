/*
 * Routes a long press on the floating button to the current page only when that page is a
 * FabController.Callback.
 */
package core

import android.view.View
import app.launcher.FabController
import dralalio.launcher.ui.HomeActivity

/** A long press on the home activity's floating button goes to the page shown, when it handles the button. */
class FabLongClickListener(private val activity: HomeActivity) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        // Returning false when the page does not handle the button leaves the press unconsumed.
        val page = activity.settings.itemBinder.page as? FabController.Callback ?: return false
        page.onFabLongClick(activity.fab)
        return true
    }
}
