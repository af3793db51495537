package app.launcher

/**
 * A stored feed of the automation integrations: one row of the ContextualProfile table (the
 * columns CustomIconSchemaMigration creates). The id is the row id the insert returns.
 */
class FeedItem(
    @JvmField var id: Int,
    @JvmField val type: String,
    @JvmField var flags: Int,
    @JvmField val creationTime: Long,
    @JvmField var lastTriggerTime: Long,
)
