package dralalio.launcher.core

import app.launcher.ActionDispatcher
import app.launcher.AppHost
import app.launcher.BillingConfig
import app.launcher.DropHandler
import app.launcher.HttpClient
import app.launcher.IconLoader
import app.launcher.LauncherAppsManager
import app.launcher.PackageManagerFacade
import app.launcher.PurchaseManager
import app.launcher.RemoteConfig
import app.launcher.ServiceFactory
import app.launcher.SesameIntegration
import app.launcher.SettingsProviderType
import app.launcher.SettingsRepository
import app.launcher.ShortcutDatabase
import app.launcher.ShortcutPinner
import app.launcher.ShortcutQuery
import app.launcher.ShortcutsController
import dralalio.launcher.backend.LicenceServer
import dralalio.launcher.backend.SkuCheckServer
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition
import org.koin.dsl.bind
import org.koin.dsl.module

/** Koin definitions of the shortcut, Sesame and purchase classes. */
@Suppress("UNCHECKED_CAST")
val shortcutsModule = module {
    // Purchase
    single { RemoteConfig() }
    single { ActionDispatcher() }
    single { BillingConfig() }
    // The app's servers; the licence server's endpoints and the SKU check are answered by their
    // stand-ins.
    single {
        HttpClient(androidContext(), OkHttpClient.Builder().addInterceptor(LicenceServer())
            .addInterceptor(SkuCheckServer()).build())
    }
    single {
        PurchaseManager(get(), get(), get(), androidContext(), get(), get(), get(), get(), get(), get(), get())
    }

    // Shortcuts
    single { IconLoader() }
    single { ShortcutDatabase(get()) }
    single { ShortcutQuery(androidContext(), get()) } bind LauncherAppsManager::class
    single { PackageManagerFacade(get(), get()) }
    single { SettingsRepository(get()) }
    // The user profiles as the shortcut factory reads them (ShortcutFactory.getSettings).
    single { SettingsProviderType(get()) }
    single { ShortcutPinner() }
    single { DropHandler() }
    single(definition = ServiceFactory.INSTANCE as Definition<ShortcutsController>)

    // Sesame
    single { AppHost(get(), get(), get(), get()) }
    single { SesameIntegration(get(), get()) }
}
