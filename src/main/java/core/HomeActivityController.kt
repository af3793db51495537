/*
 * Relays requests posted on the app's controller to this activity. Both observers are tied to the
 * activity's lifecycle and ignore null values. Requests get only a weak reference, so holding one
 * does not keep the activity alive.
 */
package core

import app.launcher.HomeScreen
import dralalio.launcher.ui.HomeActivity
import java.lang.ref.WeakReference

/**
 * The home activity's side of the app's HomeActivityController: requests that need the activity
 * (a permission request, a window token) are posted there and run here with the activity, while it
 * is started.
 */
class HomeActivityController(private val app: HomeScreen, activity: HomeActivity) {
    private val activityRef = WeakReference<app.launcher.ActivityHost>(activity)

    init {
        app.activityController.cacheHolder.observe(activity) { request ->
            request?.invoke(activityRef)
        }
        // An opening of the pro screen asked for without a view starts from the home window.
        app.activityController.controller.observe(activity) { open ->
            open?.run(activity.window.decorView)
        }
    }
}
