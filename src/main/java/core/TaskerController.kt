package core

import android.app.Activity
import android.content.ComponentName
import app.launcher.HomeScreen

/**
 * The Tasker/Locale plug-in edit screen: the home activity opened through an enable- or
 * disable-profile edit alias lets the user pick a contextual profile, and the choice goes back to
 * the automation app as the plug-in's bundle (uuid, enable, components).
 */
class TaskerController(val app: HomeScreen, private val activityTracker: ActivityTracker) {

    /** A profile setting as stored in the plug-in's bundle. */
    class ComponentState(val uuid: String, val isAutoLaunch: Boolean, val components: List<ComponentName>)

    /** An automation app that hosts Locale plug-ins (Tasker, Automate, MacroDroid) is present. */
    fun isTaskerInstalled(): Boolean = app.iconRepository.hasActiveListener()

    /** Ends the edit without a new setting: the automation app keeps what it had. */
    fun finishEdit() {
        val activity = activityTracker.homeActivity ?: return
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }

    /**
     * Shows the contextual profiles for the user to pick the one the setting enables or disables
     * (state); componentState is the setting being edited, if any.
     */
    suspend fun applyProfileState(activity: Activity, state: Boolean, componentState: ComponentState?) {
        app.iconRepository.loadProfilesAndShow(activity, true)
    }

}
