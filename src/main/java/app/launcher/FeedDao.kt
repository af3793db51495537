package app.launcher

/**
 * Access to the stored feeds (ContextualProfile table).
 */
abstract class FeedDao {
    /** Returns the row id of the new feed. */
    abstract fun insert(feed: FeedItem): Long

    /** All feeds, oldest first. */
    abstract fun loadAll(): List<FeedItem>

    /** Deletes the feed with the id; returns the number of rows deleted. */
    abstract fun delete(id: Int): Int
}
