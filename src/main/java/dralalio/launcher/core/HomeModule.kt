package dralalio.launcher.core

import app.launcher.AppCategoryResolver
import app.launcher.AppInfoLoader
import app.launcher.AppPreferences
import app.launcher.AppRepository
import app.launcher.CacheStamper
import app.launcher.CategoryAppsProvider
import app.launcher.CategoryManager
import app.launcher.ClockTextProvider
import app.launcher.ComponentFactory
import app.launcher.ComponentFactory2
import app.launcher.ContactProvider
import app.launcher.ContextWrapperFactory
import app.launcher.DeviceInfo
import app.launcher.DisplaySettings
import app.launcher.FavoriteAppsProvider
import app.launcher.FeedRepository
import app.launcher.HiddenApps
import app.launcher.HintManager
import app.launcher.HomeActivityController
import app.launcher.HomeEvents
import app.launcher.HomeFeed
import app.launcher.HsiFactory
import app.launcher.HsiRequestController
import app.launcher.ItemBinder
import app.launcher.ItemRepository
import app.launcher.KustomBridge
import app.launcher.LauncherController
import app.launcher.LauncherViewModel
import app.launcher.ListEvents
import app.launcher.Launcher
import app.launcher.MainPager
import app.launcher.ShortcutHelper
import app.launcher.UserCache
import app.launcher.WidgetStore
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition
import org.koin.dsl.bind
import org.koin.dsl.binds
import org.koin.dsl.module

/** Koin definitions of the home screen classes. */
@Suppress("UNCHECKED_CAST")
val homeModule = module {
    // The home activity controller: activity results, lifecycle observers, recreate requests.
    single { HomeActivityController() }

    // The installed apps, the user's item lists over them, and the apps' roles.
    single(definition = ContextWrapperFactory.koin as Definition<AppCategoryResolver>)
    single { AppRepository(androidContext()) }
    single { CacheStamper() }
    single { FeedRepository(get(), get()) } binds arrayOf(AppPreferences::class, CategoryManager::class)
    factory {
        AppInfoLoader(androidContext(), get(), get(), get(), get(), get(), get(), get<UserCache>().currentSerial)
    }

    // The clock text of the home screen (built from the context and the home activity controller).
    single(definition = ComponentFactory2.INSTANCE as Definition<ClockTextProvider>) bind DeviceInfo::class

    // The home feed and what it is built from.
    single { HomeFeed(get(), get<ItemRepository>().adapter) }
    single { HsiFactory(get()) }
    factory { (feed: HomeFeed) -> FavoriteAppsProvider(get(), feed, get()) }
    factory(definition = ComponentFactory.INSTANCE as Definition<HsiRequestController>)
    factory { (feed: HomeFeed) -> ContactProvider(get(), feed, get()) }
    factory { (feed: HomeFeed) -> CategoryAppsProvider(get(), feed, get()) }
    single { HomeEvents(androidContext()) }
    single { HintManager() }
    single { DisplaySettings(get(), get()) }
    single { WidgetStore() }
    single { HiddenApps(get(), get()) }
    single { KustomBridge(androidContext()) }
    single { ListEvents() }

    // Pages, the floating button and launching.
    single { MainPager(get()) } bind Launcher::class
    single { LauncherViewModel(androidContext()) }
    single { ItemBinder() }
    single { LauncherController(ShortcutHelper(androidContext())) }
}
