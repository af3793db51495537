package app.launcher

/**
 * A contextual profile as the profiles dialog shows it: the stored row (FeedItem) under the
 * dialog's names; equal when all fields are.
 */
data class ProfileInfo(
    @JvmField val id: Int,
    @JvmField val name: String,
    @JvmField val position: Int,
    @JvmField val createdAt: Long,
    @JvmField val lastTriggerTime: Long,
)
