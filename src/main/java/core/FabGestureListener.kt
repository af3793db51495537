/*
 * Detects flings on the floating button and forwards the vertical speed to the current page if it
 * is a FabController.Callback.
 */
package core

import android.view.GestureDetector
import android.view.MotionEvent
import app.launcher.FabController
import dralalio.launcher.ui.HomeActivity

/**
 * Gestures on the home activity's floating button: a fling is handed, with its vertical velocity,
 * to the page shown when that page handles the button.
 */
class FabGestureListener(private val activity: HomeActivity) : GestureDetector.SimpleOnGestureListener() {

    /**
     * Claiming the down event keeps the detector receiving the gesture; without it no fling would
     * be reported.
     */
    override fun onDown(e: MotionEvent): Boolean = true

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        val page = activity.settings.itemBinder.page as? FabController.Callback ?: return false
        return page.onFabSwipe(activity.fab, velocityY)
    }
}
