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
        ProfileLoadAction(profilesDialog.settings, profile, folder)
    )
}

/**
 * The coroutine ClickHandler launches from the add tile of a ProfilesDialog (action 0): it creates
 * the new profile (loadProducts).
 */
class ProductLoadCoroutine(
    private val profilesDialog: ProfilesDialog,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        loadProducts(profilesDialog)
    }
}
