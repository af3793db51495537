package app.launcher

/** A row of the batched-notifications list: the notification and its model, built on first use. */
class ItemWrapper(@JvmField val item: NotificationItem) {
    val model: ContentModel
        get() = item.getContentModel()

    override fun equals(other: Any?) = other is ItemWrapper && other.item.isSameContent(item)

    override fun hashCode() = item.hashCode()
}
