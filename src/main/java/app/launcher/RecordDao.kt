package app.launcher

/**
 * Access to the records waiting to be synced (CacheEntry table).
 */
abstract class RecordDao {
    /** Drops the waiting records of a source, so that the next insert is its only one. */
    abstract fun prepare(source: Int)

    /** Returns the row id of the new record. */
    abstract fun insert(entry: CacheEntry): Long
}
