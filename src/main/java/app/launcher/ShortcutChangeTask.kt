/*
 * Marks the stored app rows of each changed package for reloading. For every package with rows it
 * creates an icon loader and flags each row with 0x100. It stamps the loader's load time and adds
 * the row to the collector. A database error on one package is reported and the loop goes on with
 * the next.
 */
package app.launcher

import android.database.SQLException

/**
 * Applies a change of packages (ShortcutCallback.dispatch type 2) to their stored app rows: each
 * row of the packages is marked as refreshed by a task (flag 0x100, see ItemInfo) and gets the
 * current load time, so the lists load it again. The same marking as UserItemsTask's list mode.
 */
class ShortcutChangeTask(
    @JvmField val host: ShortcutHost,
    @JvmField val changes: List<PackageChange>,
) : KoinDatabaseComponent<Unit>() {

    override fun produce(data: AppDao.Collector) {
        val store = source().configStore()
        for (change in changes) {
            try {
                val items = store.getItems(change.packageName, change.userSerial)
                // Skipping empty packages means no icon loader is created for them.
                if (items.isEmpty()) continue
                // One loader per package, so all rows of a package get the same time stamp.
                val loader = IconLoaderFactory.create(host.appContext, 0L, 1)
                for (item in items) {
                    // The flag is ORed in, so the row's other flag bits stay.
                    item.flags = item.flags or 0x100
                    item.loadTime = loader.loadTime
                    item.lastUpdated = loader.loadTime
                    data.add(item)
                }
            } catch (e: SQLException) {
                // Reported, not rethrown, so the later packages are still processed.
                reportError(e, null)
            }
        }
    }
}
