/*
 * Rows of a sorted tile list compare through this interface.
 */
package app.launcher

/** A row of a sorted tile list (SortedItemAdapter), which orders its rows by their compareTo. */
interface SortableItem : Comparable<Any> {
    /**
     * Two notification rows compare by their notifications. Any other pair compares by view type,
     * so type 5 sorts before type 32.
     */
    companion object {
        /** Notification rows sort as their notifications do; other rows by view type. */
        fun provideSharedValue(item: OptionItem, other: OptionItem): Int =
            if (item is NotificationListItem && other is NotificationListItem) item.host.item.compareTo(other.host.item)
            else item.viewType.compareTo(other.viewType)
    }
}
