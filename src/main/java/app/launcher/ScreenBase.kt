/*
 * Gathers the app's shared services as properties of one abstract base, so the screen object it
 * becomes is a single lookup point. Almost every service comes from Koin through KoinComponent.
 * preferences calls prefs() on AppPreferences once, on its first read, and keeps that result.
 * eventBus is one EventQueue per object, made on first read and never taken from Koin. colorScheme
 * casts the wallpaper's live data again on every read. Several names are getters over another
 * property, so they hand out the same instance under a second name.
 */
package app.launcher

import android.content.SharedPreferences
import core.ActivityTracker
import dralalio.launcher.savesystem.Database
import core.ContextualManager
import core.FabState
import core.HomeTheme
import core.QuickActions
import core.SearchApps
import core.TaskerController
import dralalio.launcher.widget.WidgetManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * Base of HomeScreen, the app component every activity, dialog and page reaches its shared
 * services through. Each service is resolved from Koin on first use (the screen itself is
 * registered in Koin's root scope when it is built). BaseActivity reads it as appComponent and
 * DialogHost as settings.
 */
abstract class ScreenBase : AppContext(), KoinComponent {

    /** The home activity controller: activity results, lifecycle observers, requests to the home activity. */
    @JvmField val activityController: HomeActivityController = get()

    val prefs: SharedPreferences by inject()

    /** The flags the pages share (the icon search page's loading state). */
    @JvmField val pageFlags = PageFlags()

    /** Sheets shown over the activities (the dialog launcher). */
    val controller: LauncherDialogs get() = dialogHost

    /** Listeners of permission results (BaseActivity passes them every result). */
    val permissionDispatcher: PermissionManager by inject()

    /** The same permission manager under the name the calendar dialog reads. */
    val permissionManager: PermissionManager get() = permissionDispatcher

    /** The clock, whose minute ticks the calendar dialog follows. */
    val deviceInfo: DeviceInfo by inject()

    /**
     * The only stored purchase manager. purchases and adapter are getters over it, so all three
     * names give the same object, looked up once.
     */
    val upgrade: PurchaseManager by inject()

    val contextual: ContextualManager by inject()

    val tasker: TaskerController by inject()

    /** The wallpaper and theme of the home activity. */
    val wallpaper: WallpaperPresenter by inject()

    /** The wallpaper's color scheme as it changes. */
    val colorScheme: ColorSchemeState get() = wallpaper.asLiveData() as ColorSchemeState

    val fab: FabState by inject()

    val theme: HomeTheme by inject()

    val searchApps: SearchApps by inject()

    val activityTracker: ActivityTracker by inject()

    /**
     * navigation reads through this property, so it always resolves to this same pager.
     */
    val pager: MainPager by inject()

    /** The pages under the name the home button handler reads (see MainPager.update). */
    val navigation: MainPager get() = pager

    val widgetManager: WidgetManager by inject()

    val quickActions: QuickActions by inject()

    val database: Database by inject()

    /** Tracks the apps (automation apps, Sesame) whose presence turns features on. */
    internal val appsMonitor: ManagedProfileAppsMonitor by inject()

    /** The user's item lists by name (favorites, hidden apps, ...). */
    val preferences: PreferencesSnapshot by lazy { get<AppPreferences>().prefs() }

    /** The purchase manager under the names the options sheet and the app list page read. */
    val purchases: PurchaseManager get() = upgrade

    /**
     * A getter, not a second injection: each read returns upgrade.
     */
    val adapter: PurchaseManager get() = upgrade

    val analytics: AnalyticsManager by inject()

    /** Shows dialogs and sheets over the screen. */
    val dialogHost: DialogLauncher by inject()

    /** The same dialog launcher under the name the dialog controllers read. */
    val launcher: DialogLauncher get() = dialogHost

    /** The paddings of the home screen. */
    val padding: PaddingManager by inject()

    /** The app's fonts, as the views that draw their own text read them (the scrollbar handle). */
    @JvmField val usagePreferences: UsagePreferences = get()

    /** Starts activities of every user profile. */
    val launcherController: LauncherController by inject()

    /** Runs actions on the main thread after the current one. */
    val eventBus: EventQueue by lazy { EventQueue() }

    /** Opens pages and pop-ups on the screen's list. */
    val itemRepository: ItemRepository by inject()
}
