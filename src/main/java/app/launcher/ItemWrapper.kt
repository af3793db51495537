/*
 * Wraps a notification so a list compares rows by content rather than by identity; the content
 * model is read again on each access, while the view-holder model is taken once at construction.
 */
package app.launcher

/**
 * A row of the batched-notifications list: the notification, its content model and the model its
 * tile (NotificationListItem) is bound from.
 */
class ItemWrapper(@JvmField val item: NotificationItem) {
    val model: ContentModel
        get() = item.getContentModel()

    @JvmField val config: ViewHolderModel = item.getViewHolderModel()

    /**
     * Two wrappers are equal when their notifications report the same content, even if they are
     * different objects.
     */
    override fun equals(other: Any?) = other is ItemWrapper && other.item.isSameContent(item)

    override fun hashCode() = item.hashCode()
}
