package dralalio.launcher.core

import app.launcher.AppComponentFactory
import app.launcher.AppPreferencesFactory
import app.launcher.ColorCallback
import app.launcher.ConsentScreen
import app.launcher.FontManager
import app.launcher.FontProvider
import app.launcher.HapticFeedback
import app.launcher.HomeConfig
import app.launcher.HomeLayout
import app.launcher.InstalledApps
import app.launcher.LauncherScope
import app.launcher.NotificationCenter
import app.launcher.NotificationInspector
import app.launcher.SearchController
import app.launcher.SearchIndex
import app.launcher.ToolbarState
import app.launcher.LauncherAppState
import app.launcher.PrefsHolder
import app.launcher.SettingsController
import app.launcher.SettingsStore
import app.launcher.SheetDispatcher
import app.launcher.StateManager
import app.launcher.ThemeDispatcher
import app.launcher.WallpaperPresenter
import app.launcher.WallpaperThemeController
import org.koin.core.definition.Definition
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module

/** Koin definitions of the search, settings and look classes. */
@Suppress("UNCHECKED_CAST")
val settingsModule = module {
    single { SettingsStore(get()) }
    // The settings controller list items hold (ListItem.settings): the app-wide one.
    single { SettingsController() }
    single { ConsentScreen(get()) }
    single { StateManager() }
    single { SheetDispatcher(get()) }
    single(definition = AppPreferencesFactory.INSTANCE as Definition<PrefsHolder>)
    // The wallpaper theme: the controller is the presenter the activities and the home screen read.
    single { ThemeDispatcher(get()) }
    single { ColorCallback() }
    single(definition = AppComponentFactory.INSTANCE as Definition<WallpaperThemeController>) bind WallpaperPresenter::class
    single { LauncherAppState(get()) }
    // The app's font; FontInflaterFactory reads it as the FontProvider.
    single { FontManager(androidContext(), get(), get(), get(), get()) } bind FontProvider::class
    // The home screen's search and its toolbar, and what the toolbar's "/" commands use.
    single { SearchController(androidContext(), get(), get(), get()) }
    single { SearchIndex(get(), get()) }
    single { ToolbarState(get<SearchController>().pullToSearch()) }
    single { HomeLayout(androidContext(), get(), get(), get()) }
    single { HomeConfig(get(), get()) }
    single { NotificationInspector(androidContext(), get<LauncherScope>(), get(), get()) }
    single { NotificationCenter(get()) }
    single { HapticFeedback(androidContext(), get()) }
    // The installed apps as the look settings' preview reads them.
    single { InstalledApps(get(), get()) }
}
