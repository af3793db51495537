package dralalio.launcher.core

import app.launcher.AnalyticsManager
import app.launcher.DialogLauncher
import app.launcher.LauncherSettings
import app.launcher.LockScreenController
import app.launcher.LowRamDetector
import app.launcher.NotificationAccess
import app.launcher.NotificationSettings
import app.launcher.OnboardingController2
import app.launcher.PermissionManager
import app.launcher.PhoneOveruseSurvey
import app.launcher.ServiceFactory2
import app.launcher.SyncContext
import dralalio.launcher.dialog.DialogManagerImpl
import kotlinx.coroutines.MainScope
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition
import org.koin.dsl.module

/** Koin definitions of the util, onboarding, analytics, wellbeing and lock-screen classes. */
@Suppress("UNCHECKED_CAST")
val utilModule = module {
    single { AnalyticsManager(androidContext(), get()) }
    single<DialogLauncher> { DialogManagerImpl(androidContext(), get(), MainScope()) }
    single { PermissionManager(androidContext(), get()) }
    // ServiceFactory2 builds the lock-screen manager from its seven collaborators.
    single<LockScreenController>(definition = ServiceFactory2.INSTANCE as Definition<LockScreenController>)
    single { LowRamDetector(androidContext()) }
    single { OnboardingController2(get(), get(), get(), get(), get(), get(), get()) }
    // What the onboarding prompts open.
    single { LauncherSettings(LauncherApplication.appComponentOf(androidContext()), get()) }
    single { NotificationSettings(get(), NotificationAccess(androidContext()), get()) }
    // Wellbeing: the usage data of the surveys and the phone-overuse survey prompt.
    single { SyncContext(LauncherApplication.appComponentOf(androidContext())) }
    single {
        PhoneOveruseSurvey(androidContext(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get())
    }
}
