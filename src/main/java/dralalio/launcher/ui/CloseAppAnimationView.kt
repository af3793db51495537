/*
 * Works out an icon-sized square centred on its parent and reports it in screen coordinates
 * through the gesture navigation contract. start needs contract to be set and the view to be
 * attached to a parent view. finish detaches the view and drops both references, after which start
 * returns without doing anything.
 */
package dralalio.launcher.ui

import android.content.Context
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import app.launcher.ItemBinder
import core.GestureNavContract

/**
 * The spot a closing app shrinks into when the user swipes home (GestureNavContract): an
 * icon-sized view at the centre of the home screen whose position is sent to the system, removed
 * again when the animation ends.
 */
class CloseAppAnimationView(context: Context) : View(context) {

    var listener: HomeActivity? = null

    var contract: GestureNavContract? = null

    /** Sends this view's place on screen to the system, which animates the app window into it. */
    fun start() {
        val contract = contract ?: return
        val parent = parent as? View ?: return
        // Example: a parent at (0, 0), 1080 by 2400 px, with 192 px icons gives the square 444,
        // 1104, 636, 1296.
        val size = resources.getDimensionPixelSize(android.R.dimen.app_icon_size).toFloat()
        val location = IntArray(2)
        parent.getLocationOnScreen(location)
        val left = location[0] + (parent.width - size) / 2f
        val top = location[1] + (parent.height - size) / 2f
        contract.sendEndPosition(RectF(left, top, left + size, top + size))
    }

    /** Ends the animation: the view leaves the home screen. */
    fun finish() {
        (parent as? ViewGroup)?.removeView(this)
        listener = null
        contract = null
    }

    companion object {
        /** A new view for the home activity's root; the activity adds it. */
        @JvmStatic
        fun obtain(activity: HomeActivity, pool: ItemBinder, root: ViewGroup): CloseAppAnimationView =
            CloseAppAnimationView(activity).also {
                // Zero-by-zero layout params keep the view from taking up space or covering
                // anything.
                it.layoutParams = ViewGroup.LayoutParams(0, 0)
            }
    }
}
