/*
 * Runs onboarding setup as soon as the controller is built: it stores a first-start timestamp
 * right away, then, in a coroutine, resets onboarding flags on the IO dispatcher, waits for the
 * lock screen, saves the onboarding flags, closes dialogs and marks onboarding finished, strictly
 * in that order.
 */
package app.launcher

import android.content.SharedPreferences
import dralalio.launcher.savesystem.Database
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OnboardingController(
    val viewModel: OnboardingViewModel,
    sharedPreferences: SharedPreferences,
    launcherUpdater: LauncherUpdater,
    lockScreenController: LockScreenController,
    onboarding: OnboardingController2,
    scope: CoroutineScope,
    val repository: AppDao,
    val database: Database,
    val config: LauncherSource,
    val appPreferences: AppPreferences,
    val flags: IconLoaderFactory,
) {

    val tracker = OnboardingTracker()

    init {
        OnboardingTracker.provideSharedValue(sharedPreferences)
        // The time is taken when the controller is built, not when onboarding ends.
        val onboardingStartedTime = System.currentTimeMillis()
        launcherUpdater.preferences.edit()
            .putLong("dralalio.launcher.key.FIRST_START_TIME", onboardingStartedTime)
            .apply()
        scope.launch {
            withContext(Dispatchers.IO) {
                repository.resetOnboardingFlags(database, config, appPreferences, flags)
            }
            // Suspends until the lock screen is ready, so the flags are saved only after the IO
            // reset has returned.
            lockScreenController.awaitReady()
            onboarding.preferences.edit()
                .putLong("dralalio.launcher.key.ONBOARDING_FLAGS", onboarding.onboardingFlags)
                .apply()
            viewModel.dialogManager.dialogs.dismissAll()
            // If the reset throws, nothing here catches it, so the later steps, including setting
            // finished, do not run.
            viewModel.finished.value = true
            tracker.markOnboardingFinished()
        }
    }
}
