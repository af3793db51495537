/*
 * Holds the home activity and the front activity through weak references, so the tracker keeps
 * neither alive. Each setCurrent or refresh call also updates the controller's resumed flag.
 */
package core

import android.app.Activity
import app.launcher.HomeActivityController
import java.lang.ref.WeakReference

/**
 * Tracks the home activity (registered when it is created) and the activity currently in front
 * (cleared when the home activity pauses, the home activity again when it resumes), and posts
 * whether the home activity is in front (HomeActivityController.resumed).
 */
class ActivityTracker(private val controller: HomeActivityController) {
    private var home: WeakReference<Activity> = WeakReference(null)
    private var current: WeakReference<Activity> = WeakReference(null)

    val homeActivity: Activity? get() = home.get()

    val currentActivity: Activity? get() = current.get()

    fun register(activity: Activity) {
        home = WeakReference(activity)
    }

    fun setCurrent(activity: Activity?) {
        current = WeakReference(activity)
        // True only for the same instance as the registered home activity; setCurrent(null) or any
        // other activity posts false.
        controller.resumed.value = activity != null && activity === home.get()
    }

    /** The home activity is in front again. */
    fun refresh() {
        current = WeakReference(home.get())
        // True unless the home activity has been collected or was never registered.
        controller.resumed.value = home.get() != null
    }
}
