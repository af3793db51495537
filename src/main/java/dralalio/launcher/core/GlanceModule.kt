package dralalio.launcher.core

import app.launcher.AtAGlanceManager
import app.launcher.CalendarDialog
import app.launcher.CalendarEvents
import app.launcher.CalendarOptions
import app.launcher.CalendarSource
import app.launcher.DrawableCache
import app.launcher.GlanceBroadcaster
import app.launcher.GlanceController
import app.launcher.GlanceFlags
import app.launcher.Host
import app.launcher.HostServices
import app.launcher.UserProfiles
import app.launcher.IconLoader2
import app.launcher.IconPackManager
import app.launcher.IconShapeManager
import app.launcher.LauncherAppsHelper
import app.launcher.LauncherUtil
import app.launcher.LocationSource
import app.launcher.PermissionGrants
import app.launcher.PickerDeps
import app.launcher.PrefsStoreFactory
import app.launcher.SettingsSource
import app.launcher.UsagePreferences
import app.launcher.UsageStatsWidget
import app.launcher.WeatherDataSource
import app.launcher.WeatherLocationController
import app.launcher.WeatherService
import app.launcher.WeatherSettings
import java.io.File
import java.time.Clock
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition
import org.koin.dsl.bind
import org.koin.dsl.module

/** Koin definitions of the glance and icon classes. */
@Suppress("UNCHECKED_CAST")
val glanceModule = module {
    // The clock (ClockTextProvider, bound as DeviceInfo) is defined in homeModule through the
    // factory ComponentFactory2.

    // The at-a-glance header: weather, battery, calendar and screen time.
    single { SettingsSource(get()) }
    single { UsageStatsWidget(get(), UsageStatsWidget.UsageAccess(get()), UsageStatsWidget.StatsLoader(androidContext())) }
    single { WeatherService(androidContext(), get(), OkHttpClient()) }
    single { LocationSource(androidContext()) }
    single {
        WeatherLocationController(androidContext(), get(), get(), get(), get(), get(), get(), get(), get(), get())
    } bind WeatherSettings::class
    single {
        WeatherDataSource(androidContext(), get(), get(), get(), get(), get<WeatherService>().httpClient, get(),
            Clock.systemDefaultZone(), get(), get(), File(androidContext().cacheDir, "weather2"))
    }
    single { CalendarOptions(get()) }
    single { GlanceBroadcaster(androidContext(), get(), get()) }
    single { PermissionGrants() }
    single { GlanceFlags(get()) }
    single { CalendarSource(androidContext().contentResolver) }
    single { CalendarEvents(androidContext(), get(), get(), get(), get(), get(), get(), get(), get()) }
    single { CalendarDialog(get(), get(), get(), get()) }
    single {
        HostServices(get(), get(), get(), get(), get(), get(), get(), get(), androidContext(), get(), get(), get(), get())
    }
    single { Host(get()) }
    single(definition = PrefsStoreFactory.INSTANCE as Definition<AtAGlanceManager>) bind GlanceController::class

    // Icons: shape and size, icon packs, the icon renderer.
    single { UserProfiles(get()) }
    single { LauncherAppsHelper(androidContext()) }
    single { LauncherUtil(androidContext()) }
    single { DrawableCache() }
    // The font settings the views that draw their own text read.
    single { UsagePreferences(get()) }
    single { IconShapeManager(androidContext(), get(), get()) }
    single<IconLoader2> { get<IconShapeManager>().getIconPackInstance() }
    single { PickerDeps(androidContext(), get(), get(), get(), get(), get(), get(), get()) }
    single {
        IconPackManager(androidContext(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get())
    }
}
