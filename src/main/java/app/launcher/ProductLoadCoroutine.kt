package app.launcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * Creates a new profile and its folder in the background, then hands both to the profile settings.
 */
internal suspend fun loadProducts(profilesDialog: ProfilesDialog) {
    // Both stores are created off the main thread; the folder needs the new profile's id, so the
    // profile is created first.
    val (profile, folder) = withContext(Dispatchers.IO) {
        val automationLauncher = profilesDialog.profileHistory.value as AutomationLauncher
        val profile = automationLauncher.createProfile(UUID.randomUUID().toString())
        val appPreferences     = profilesDialog.profileStore.value as AppPreferences
        val folder  = appPreferences.createFeed(profile.id)
        Pair(profile, folder)
    }

    // Runs back on the caller's context once both objects exist.
    profilesDialog.profileSettings.value.execute(
        ProfileLoadAction(profilesDialog.swipeDismissAttrs, profile, folder)
    )
}
