package app.launcher

/**
 * A record waiting to be synced (CacheEntry table): its source, its data, a position and when and
 * in which time zone it was made.
 */
class CacheEntry(
    @JvmField val source: Int,
    @JvmField val data: String,
    @JvmField val position: Int,
    @JvmField val creationDate: Long,
    @JvmField val timeZone: String?,
    @JvmField val id: Int = 0,
)
