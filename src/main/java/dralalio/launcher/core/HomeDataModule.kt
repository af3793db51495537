package dralalio.launcher.core

import androidx.room.Room
import app.launcher.ActionSink
import app.launcher.AppDao
import app.launcher.ConfigStore
import app.launcher.ContextBinding
import app.launcher.DatabaseClear
import app.launcher.DatabaseGetterFunction
import app.launcher.DatabaseSchema
import app.launcher.DatabaseVersionFunction
import app.launcher.FeedDao
import app.launcher.IconLoaderFactory
import app.launcher.ItemRegistry
import app.launcher.LauncherAppsWrapper
import app.launcher.LoadDatabaseAction
import app.launcher.PaddingManager
import app.launcher.PopupController
import app.launcher.RankingBase
import app.launcher.SharedDefaultDao
import app.launcher.UserCache
import app.launcher.UsageRankingController
import app.launcher.UserProfileManager
import dralalio.launcher.savesystem.Database
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition
import org.koin.dsl.module

/** Koin definitions of the home list data classes and the database. */
@Suppress("UNCHECKED_CAST")
val homeDataModule = module {
    // The app's code reads the stores synchronously from the main thread as well.
    single<Database> {
        Room.databaseBuilder(androidContext(), Database::class.java, "launcher.db")
            .addMigrations(*DatabaseSchema.migrations())
            .allowMainThreadQueries()
            .build()
    }
    single(definition = DatabaseClear.INSTANCE as Definition<ConfigStore>)
    single(definition = LoadDatabaseAction.INSTANCE as Definition<FeedDao>)
    single(definition = DatabaseVersionFunction.INSTANCE as Definition<ActionSink>)
    single(definition = DatabaseGetterFunction.INSTANCE as Definition<SharedDefaultDao>)
    single { AppDao(get()) }

    // The user profiles and the broadcasts about them.
    single { ContextBinding(androidContext()) }
    single<UserCache> { UserProfileManager(androidContext(), get()) }

    // The home screen's paddings (the pages attached to the list view hear of them), and the items
    // with loaded icons.
    single { PaddingManager() }
    single { ItemRegistry() }

    // The data rebuild (AppDataReinitializer): LauncherApps of all profiles and the row builders.
    single { LauncherAppsWrapper(androidContext(), get()) }
    single { IconLoaderFactory() }

    // The pop-up of list items (the home screen resolves it once it registered itself) and the
    // usage ranking that offers the pop-up's tips.
    single { PopupController(get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    single<RankingBase> { UsageRankingController(get(), get(), get(), get()) }
}
