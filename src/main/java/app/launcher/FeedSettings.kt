/*
 * Groups the services the pop-up controller needs as Koin-injected properties. Each is resolved
 * lazily by inject() on its first read, so creating the object looks nothing up.
 */
package app.launcher

import dralalio.launcher.widget.WidgetManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * What the controller of an app's pop-up works with, resolved from the app's container: the home
 * activity's events, analytics, the notification store, the pop-up controller (reply drafts), the
 * widget manager (the widget resize slider) and the swipe reporter of the rows.
 */
internal class FeedSettings : KoinComponent {
    /**
     * Each property keeps the first instance it resolves for the life of this object.
     */
    val queryOptions: HomeActivityController by inject()
    val queryReadMode: AnalyticsManager by inject()
    val queryRemoveF0: NotificationDotsController by inject()
    val removeSmallIcons: PopupController by inject()
    val queryId: WidgetManager by inject()
    val useFallbackNotification: DragStarter by inject()
}
