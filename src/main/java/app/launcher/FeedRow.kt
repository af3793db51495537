/*
 * Adapts one notification into a row of the pop-up list. The row's stable id is the notification's
 * keyHash, binding is handed to the notification itself, and a tap fires the notification's
 * content intent.
 */
package app.launcher

import android.view.View

/**
 * A notification row of an app's pop-up: the notification [notification] of the app [item],
 * bound from its [model], collapsed or [expanded], with its action chips when [showActions].
 * Shown by the pop-up notification holder (view type 29).
 */
open class FeedRow(
    @JvmField val screen: HomeScreen,
    @JvmField val notification: NotificationItem,
    @JvmField val item: ListItem,
    @JvmField val model: ViewHolderModel,
    @JvmField val config: PopupConfig,
    @JvmField val expanded: Boolean,
    @JvmField val showActions: Boolean,
) : OptionItem(screen, 29, notification.keyHash.toLong()) {

    override fun bindViewHolder(holder: TileViewHolder) {
        // Any other holder type is left unbound.
        val popupHolder = holder as? PopupNotificationViewHolder ?: return
        notification.bindViewHolder(screen, model, popupHolder, true, false, expanded, showActions)
    }

    override fun onItemClick(holder: TileViewHolder, view: View) {
        notification.fireContentIntent(screen, view)
    }

    /**
     * Toggling expanded or showActions counts as changed content, so the list rebinds the row.
     */
    override fun isSameContent(other: OptionItem?): Boolean =
        other is FeedRow && other.notification.isSameContent(notification) &&
            other.expanded == expanded && other.showActions == showActions
}
