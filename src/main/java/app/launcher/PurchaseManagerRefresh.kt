/*
 * Runs proCache.update(null, 16) on the IO dispatcher, waits for it to finish, then calls
 * refreshPurchases(true).
 */
package app.launcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PurchaseManager.refreshWithPrefetch() {
    withContext(Dispatchers.IO) {
        proCache.update(null, 16)
    }
    refreshPurchases(true)
}
