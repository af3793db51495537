package dralalio.launcher.core

import app.launcher.DragStarter
import app.launcher.EventBus
import app.launcher.FeedSettings
import app.launcher.LauncherRepository
import app.launcher.LauncherScope
import app.launcher.LauncherServices
import app.launcher.NotificationDotsController
import app.launcher.NotificationPolicy
import app.launcher.RecordStore
import app.launcher.ShortcutResolver
import app.launcher.TimeFormatter
import app.launcher.WidgetManagerFactory
import dralalio.launcher.widget.WidgetManager
import org.koin.core.definition.Definition
import org.koin.dsl.module

/** Koin definitions of the notification, media and widget classes. */
val notificationsModule = module {
    // Notifications
    single { NotificationDotsController(get()) }
    single { EventBus() }
    single { RecordStore(get()) }
    single { TimeFormatter(get()) }
    single { NotificationPolicy() }
    single { ShortcutResolver(get()) }

    // App pop-ups: what their controller works with, and the swipes of their rows.
    factory { FeedSettings() }
    single { DragStarter(get()) }

    // Widgets: WidgetManagerFactory builds the manager from its ten collaborators.
    @Suppress("UNCHECKED_CAST")
    single<WidgetManager>(definition = WidgetManagerFactory.INSTANCE as Definition<WidgetManager>)
    single { LauncherServices(get()) }
    single { LauncherScope(get()) }
    single { LauncherRepository(get()) }
}
