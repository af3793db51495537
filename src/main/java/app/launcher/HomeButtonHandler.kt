/*
 * Ties the home activity's start, stop and home-button presses to the HomeScreen. onStart starts
 * the lifecycle callbacks and then launches the event coroutine in the activity's lifecycleScope.
 * onStop cancels that coroutine and then stops the callbacks, the reverse order. The events field
 * holds at most one running job.
 */
package app.launcher

import android.view.View
import androidx.lifecycle.lifecycleScope
import dralalio.launcher.ui.HomeActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The home activity's handler of the home button and of its start and stop: while the activity is
 * started it runs the home events (HomeActivity.HomeActivityContinuation) and the home lifecycle
 * observers are started.
 */
class HomeActivityContinuation(private val activity: HomeActivity, @JvmField val app: HomeScreen) {
    private var events: Job? = null

    /** Dims the system bars (low profile) or shows them normally. */
    @Suppress("DEPRECATION")
    fun setLowProfile(lowProfile: Boolean) {
        val decorView = activity.window.decorView
        val visibility = decorView.systemUiVisibility
        // Only the low-profile bit is set or cleared. Every other visibility flag already on the
        // decor view is kept, so a layout flag set elsewhere survives either call.
        decorView.systemUiVisibility = if (lowProfile) visibility or View.SYSTEM_UI_FLAG_LOW_PROFILE
            else visibility and View.SYSTEM_UI_FLAG_LOW_PROFILE.inv()
    }

    /**
     * Home pressed while home already shows (alreadyOnHome) goes back to the home page; otherwise
     * what shows over home is closed.
     */
    fun onHomeButtonPressed(alreadyOnHome: Boolean) {
        if (alreadyOnHome) {
            // A second press on home goes to the home page and closes no dialog; a first press
            // closes the current dialog, passing false.
            app.pager.showHome()
        } else {
            app.controller.closeCurrentDialog(false)
        }
    }

    fun onStart() {
        app.activityController.lifecycleCallbacks.onStart()
        // Any earlier job is cancelled first, so calling onStart twice without onStop still leaves
        // only one event coroutine.
        events?.cancel()
        // Because it is launched in lifecycleScope, the job is also cancelled when the activity is
        // destroyed.
        events = activity.lifecycleScope.launch { activity.HomeActivityContinuation() }
    }

    fun onStop() {
        events?.cancel()
        events = null
        app.activityController.lifecycleCallbacks.onStop()
    }
}

/** The launcher was opened again from its own icon while it runs: the home page shows. */
fun MainPager.update() = showHome()
