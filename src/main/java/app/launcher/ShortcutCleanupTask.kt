/*
 * Queues a removal of every stored app row of each given package; a database error on one package
 * is reported and the others are still handled.
 */
package app.launcher

import android.database.SQLException

/**
 * Cleans up after packages (ShortcutCallback.dispatch type 4): the stored app rows of the
 * packages are deleted.
 */
class ShortcutCleanupTask(@JvmField val changes: List<PackageChange>) : KoinDatabaseComponent<Unit>() {

    override fun produce(data: AppDao.Collector) {
        val store = source().configStore()
        for (change in changes) {
            try {
                for (item in store.getItems(change.packageName, change.userSerial)) {
                    // Each row becomes its own removal change in the collector.
                    data.addChange(ItemRemoval(item.id, 0))
                }
            } catch (e: SQLException) {
                reportError(e, null)
            }
        }
    }
}
