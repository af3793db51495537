/*
 * Builds the item store afresh from one coroutine launched by the constructor. Inside a single
 * itemStore edit, it queues a change for each id the dao returns, then creates one item per app
 * found across all user handles and inserts them together. onResult gets true only when both steps
 * finish.
 */
package app.launcher

import kotlinx.coroutines.launch

class SurveyCoordinator(val scope: LauncherModel, val rules: ShortcutContext, val onResult: (Boolean) -> Unit)

{
    init {
        // Stores the apps of every user profile as items; onResult gets whether that succeeded
        scope.launch {
            // Stays false whenever either catch returns early from the edit lambda, so onResult
            // still runs but receives false.
            var target = false
            scope.itemStore.edit { batch ->
                val itemFactory = ItemFactory()
                val itemDao = scope.database.itemDao()
                try {
                    val ids = itemDao.getIds(0)
                    for (id in ids) {
                        batch.enqueue(ItemChange(id, 2))
                    }
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                    return@edit
                }
                val apps = scope.profiles.getUserHandles().flatMap { handle ->
                    rules.queryApps(rules.source, null, handle)
                }
                val items = apps.map { itemFactory.create(it, false) }
                try {
                    itemDao.insertAll(items)
                } catch (e: Exception) {
                    return@edit
                }
                target = true
            }
            onResult(target)
        }
    }
}
