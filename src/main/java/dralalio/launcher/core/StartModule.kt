package dralalio.launcher.core

import app.launcher.AutomationLauncher
import app.launcher.ContextFactory
import app.launcher.ContextService
import app.launcher.EntryStore
import app.launcher.FeedConfig
import app.launcher.IconLoaderFactory
import app.launcher.LauncherCore
import app.launcher.ManagedProfileAppsMonitor
import app.launcher.PopupController
import app.launcher.ProfileHolder
import app.launcher.ProfileRegistry
import app.launcher.ItemRepository
import app.launcher.ItemState
import app.launcher.LauncherUpdater
import app.launcher.RatePromptManager
import app.launcher.StartupComponent
import core.ActivityTracker
import core.ContextualManager
import core.FabState
import core.HomeActivityComponent
import core.HomeTheme
import core.QuickActions
import core.SearchApps
import core.TaskerController
import dralalio.launcher.ui.HomeActivity
import android.content.Context
import android.content.SharedPreferences
import app.launcher.ItemContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition
import org.koin.dsl.module

/** Koin definitions of the program-start classes. */
@Suppress("UNCHECKED_CAST")
val startModule = module {
    // The app's default preferences file (the one PreferenceUtils.defaultPreferences names).
    single<SharedPreferences> {
        androidContext().getSharedPreferences(androidContext().packageName + "_preferences", Context.MODE_PRIVATE)
    }
    // The app-wide scope of work that outlives screens; a failing child does not cancel the rest.
    single<CoroutineScope> { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
    // The screen object the items act on is the process-wide HomeScreen.
    single<ItemContext> { LauncherApplication.appComponentOf(androidContext()) }
    single { ItemRepository(get()) }
    single { EntryStore() }
    single { ItemState(get(), get()) }
    single { StartupComponent() }
    single { AutomationLauncher(get()) }
    single { LauncherUpdater(androidContext(), get(), get(), get(), get(), get()) }
    single { RatePromptManager(get(), androidContext(), get(), get(), get(), get()) }
    single(definition = ContextFactory.INSTANCE as Definition<ContextService>)
    single { ContextualManager(get()) }
    single { TaskerController(get(), get()) }
    single { ActivityTracker(get()) }
    single { QuickActions(get()) }
    single { SearchApps() }
    single { FabState() }
    single { HomeTheme() }
    factory { (activity: HomeActivity) -> HomeActivityComponent(activity) }
    // What HomeScreen resolves while it is built, and what those need, where no module of their
    // owners defines them: the purchase manager's configuration (the app database), the app
    // pop-ups, the factory of AppInfoLoaders and the monitor of the managed-profile apps.
    single { FeedConfig(get()) }
    single { PopupController(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    single { IconLoaderFactory() }
    single { ProfileRegistry(get()) }
    single { ProfileHolder(get()) }
    single { LauncherCore(get(), get()) }
    single { ManagedProfileAppsMonitor(get(), get(), get()) }
}

/** Every module of the app, loaded when Koin starts. */
val appModules = listOf(startModule, homeModule, homeDataModule, settingsModule, notificationsModule,
    glanceModule, shortcutsModule, utilModule)
