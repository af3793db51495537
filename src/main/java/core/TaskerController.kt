/*
 * Runs one plug-in edit at a time through the private edit field. applyProfileState records the
 * activity and state, shows the profiles sheet and suspends until the sheet is gone. pickProfile,
 * called from the list, consumes the edit and finishes with RESULT_OK and the bundle. When the
 * sheet closes with nothing picked, applyProfileState ends the edit itself through finishEdit,
 * which finishes the tracked home activity with RESULT_CANCELED.
 */
package core

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import app.launcher.AppItem
import app.launcher.AutomationLauncher
import app.launcher.Feed
import app.launcher.FeedItem
import app.launcher.HomeScreen
import app.launcher.ProfilesDialog
import androidx.lifecycle.LifecycleOwner
import dralalio.launcher.dialog.DialogManagerImpl
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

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
        /**
         * With no tracked home activity there is nothing to finish.
         */
        val activity = activityTracker.homeActivity ?: return
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }

    /**
     * Shows the contextual profiles for the user to pick the one the setting enables or disables
     * (state); componentState is the setting being edited, if any.
     */
    suspend fun applyProfileState(activity: Activity, state: Boolean, componentState: ComponentState?) {
        edit = activity to state
        app.iconRepository.loadProfilesAndShow(activity, true)
        // The edit lasts until a pick (pickProfile ends it) or until the sheet closes; nothing
        // picked ends it without a new setting. A dialog shown over the sheet (the update prompt)
        // keeps it as its parent, so the sheet is back once that one closes.
        val sheet = app.dialogHost.currentDialog() as? ProfilesDialog.ProfilesDialogParams
        // When the current dialog is not the profiles sheet, nothing is awaited and the edit ends
        // at once below.
        if (sheet != null) suspendCancellableCoroutine { closed ->
            (app.dialogHost as DialogManagerImpl).dialogState.observe(activity as LifecycleOwner) {
                // The sheet counts as open while it is the current dialog or one of its parents.
                // With the update prompt over the sheet, the chain is prompt then sheet, so
                // waiting goes on. Once no dialog is shown, the chain is empty and the coroutine
                // resumes. isActive keeps a later change from resuming it twice.
                if (generateSequence(it) { d -> d.parent }.none { d -> d === sheet } && closed.isActive) closed.resume(Unit)
            }
        }
        // The identity check leaves alone a newer edit from another activity. After a pick, edit
        // is already null, and the OK result stands.
        if (edit?.first === activity) {
            edit = null
            finishEdit()
        }
    }

    /** The edit in progress: its activity and whether the setting enables the profile. */
    private var edit: Pair<Activity, Boolean>? = null

    /**
     * A profile was picked in the profiles list. During an edit it goes back to the automation app
     * as the plug-in's setting (its uuid, the edit's state and the components of its apps, with
     * its label as the blurb) and the edit ends: true. Otherwise false.
     */
    fun pickProfile(profile: FeedItem, apps: Feed): Boolean {
        // An edit whose activity is already finishing counts as none and gives false, the same as
        // when no edit is running.
        val (activity, enable) = edit?.takeUnless { it.first.isFinishing } ?: return false
        // Cleared before finishing, so applyProfileState, once the sheet closes, does not replace
        // the OK result with RESULT_CANCELED.
        edit = null
        // Only AppItem entries with a component contribute, each as its flattened string; other
        // items are skipped.
        val components = apps.items.mapNotNullTo(ArrayList()) { (it as? AppItem)?.activity?.component?.flattenToString() }
        val bundle = Bundle().apply {
            putString("uuid", profile.type)
            putBoolean("enable", enable)
            putStringArrayList("components", components)
        }
        activity.setResult(Activity.RESULT_OK, Intent()
            .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle)
            .putExtra("com.twofortyfouram.locale.intent.extra.BLURB", AutomationLauncher.format(apps.items, apps.items.size - 3)))
        activity.finish()
        return true
    }

}
