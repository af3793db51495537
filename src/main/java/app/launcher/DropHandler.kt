/*
 * Moves a dropped item to its target position by rebuilding the feed's list.
 */
package app.launcher

/** Where a dragged item was dropped: a feed and the position in it. */
class DropTarget(val feed: Feed, val position: Int)

/** Puts a dropped item at its drop position in the feed. */
class DropHandler {
    fun drop(item: ListItem, target: DropTarget) {
        val items = ArrayList<ListItem>(target.feed.items)
        // Removes the first equal entry; an item not yet in the feed is only inserted.
        items.remove(item)
        // Clamped after the removal: in [A,B,C], A dropped at 5 gives [B,C,A].
        items.add(target.position.coerceIn(0, items.size), item)
        target.feed.setItems(items)
    }
}
