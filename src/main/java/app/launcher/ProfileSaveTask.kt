/*
 * Coroutine body run when a profile of the ProfilesDialog is tapped. It looks up the profile and
 * its feed on the IO dispatcher. Back on the caller's dispatcher, it either hands them to the
 * Tasker controller or opens them as a ProfileLoadAction through the item repository.
 */
package app.launcher

import core.TaskerController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import org.koin.core.component.get

/**
 * A tap on a profile of the ProfilesDialog: the stored profile and its feed are read in the
 * background, then handed to the profile's page (as loadProducts does for a new profile). Nothing
 * opens when the profile was deleted meanwhile. During a Tasker/Locale edit the profile goes back
 * as the plug-in's setting instead.
 */
class ProfileSaveTask(
    private val dialog: ProfilesDialog,
    private val profile: ProfilesDialog.ProfileItem,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val loaded = withContext(Dispatchers.IO) {
            // The dialog's values are cast to their concrete types; a value of another type throws
            // ClassCastException.
            val launcher = dialog.profileHistory.value as AutomationLauncher
            // When findProfile returns null, the block yields null and the elvis return ends the
            // task before any page is opened.
            launcher.findProfile(profile.info.id)?.let { entry ->
                Pair(entry, (dialog.profileStore.value as AppPreferences).getFeed(entry.id))
            }
        } ?: return
        // Picked for a Tasker/Locale edit: the profile is the plug-in's setting.
        if (dialog.get<TaskerController>().pickProfile(loaded.first, loaded.second)) return
        (dialog.profileSettings.value as ItemRepository).execute(
            ProfileLoadAction(dialog.settings, loaded.first, loaded.second)
        )
    }
}
