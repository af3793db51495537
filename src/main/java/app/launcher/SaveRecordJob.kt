/*
 * Saves the record id as a cache entry stamped with the current time and zone, then launches a
 * sync in the shared context's component scope.
 */
package app.launcher

import android.database.SQLException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SaveRecordJob(
    val recordId: Long,
    val position: Int?,
    val syncContext: SyncContext
){
    suspend fun CoroutineScope.invoke() {
        // Throws when position is null, before any database work.
        val record = CacheEntry(
            source = 1,
            data = recordId.toString(),
            position = position!!,
            creationDate = System.currentTimeMillis(),
            timeZone = java.util.TimeZone.getDefault().id
        )
        val cacheEntryDao = syncContext.database.recordDao()
        try {
            cacheEntryDao.prepare(1)
            cacheEntryDao.insert(record)
        } catch (e: SQLException){
            CommonUtils.reportError(e, null)
        }
        // Runs whether or not the insert succeeded.
        syncContext.component.launch {
            SyncLambda(syncContext)
        }
    }
}
