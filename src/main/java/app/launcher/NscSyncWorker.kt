/*
 * Checks, on construction, which packages' shortcuts changed and tells the listener about them. A
 * coroutine, on the IO dispatcher, reads the pending entries from the installer's shared default
 * and queries the current shortcuts, key fields only, for every user. It then sorts entries into
 * updated, removed and added ones, turns each into a package-and-user pair, and calls the listener
 * only when that set is non-empty.
 */
package app.launcher

import android.content.pm.LauncherApps
import android.os.UserHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NscSyncWorker(
    val scope: IconContext,
    val listener: ShortcutsController,
    val query: ShortcutQuery
) {
    init {
        // Sync starts as soon as the worker is built, and no job handle is kept.
        scope.launch {
            syncChanges(scope, listener, query)
        }
    }

    private suspend fun syncChanges(
        scope: IconContext,
        listener: ShortcutsController,
        query: ShortcutQuery
    ) {
        val packagesCacheInfo = withContext(Dispatchers.IO) {
            val nscManager = scope.installer.sharedDefault()
            val prev = PackageChangeList()
            val result = ArrayList<PackageInfoRecord>()

            val sharedData = nscManager.pendingChanges()
            val cache = sharedData.toMutableList()
            val users: List<UserHandle> = query.host.userProvider.getUsers()

            val fresh: MutableList<PackageInfoRecord> = ArrayList()
            // One user skips the loop; both branches ask for key fields only, enough to match and
            // compare versions.
            if (users.size == 1)
                fresh += query.queryShortcuts(query.queryFlags or LauncherApps.ShortcutQuery.FLAG_GET_KEY_FIELDS_ONLY,
                    null, users.first())
            else for (user in users) {
                fresh.addAll(query.queryShortcuts(query.queryFlags or LauncherApps.ShortcutQuery.FLAG_GET_KEY_FIELDS_ONLY, null, user))
            }

            // Compare the cached entries with the fresh query: changed versions, removals and additions
            for (old in cache) {
                // A match needs equal package name, shortcut id and user id; the version only
                // decides whether a match counts as updated.
                var found = -1
                var index = 0
                for (freshShortcut in fresh) {
                    if (old.packageName == freshShortcut.packageName &&
                        old.shortcutId == freshShortcut.shortcutId &&
                        old.userId == freshShortcut.userId) {
                        found = index
                        if (old.version != freshShortcut.version) {
                            AppLogger.d("updated: %s", freshShortcut)
                            result.add(freshShortcut)
                        }
                        break
                    }
                    index++
                }

                if (found >= 0) {
                    // Matched fresh entries are dropped, so only additions remain. Example: cache
                    // {a,b}, fresh {b,c}: a is removed, b leaves fresh, c is added.
                    fresh.removeAt(found)
                } else {
                    AppLogger.d("removed: %s", old)
                    result.add(old)
                }
            }

            if (fresh.isNotEmpty()) {
                AppLogger.d("added: %s", fresh)
                result.addAll(fresh)
            }

            // Each changed entry adds one pair, so a package with several changed shortcuts is
            // added once per change.
            for (info in result) {
                prev.add(ChangedPackage(info.packageName, info.userId))
            }

            AppLogger.d("packagesWithChangedNSCs: %s", prev)
            return@withContext prev
        }
        // This runs after the IO block returns, back on the launching coroutine's context.
        if (!packagesCacheInfo.isEmpty())
            listener.onChanged(packagesCacheInfo)
    }
}
